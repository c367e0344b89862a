package com.baidu.frontia;

import android.app.Application;

/** Stand-in for Baidu Frontia's FrontiaApplication: a plain Application base class. */
public class FrontiaApplication extends Application {
}

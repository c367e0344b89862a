package com.syvobex.expresscoming.entity;

/** Only the type of Globel.phoneNumGroups, which nothing fills or reads. */
public class PhoneNumGroup {
}

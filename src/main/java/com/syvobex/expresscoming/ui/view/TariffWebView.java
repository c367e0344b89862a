/*
 * Shows a full-screen web overlay that loads a given URL, keeping one static instance that show
 * and hide act on. show attaches a new overlay to a different context. For the same context it
 * loads a new URL with history clearing, or reloads the same URL when nothing is loading, then
 * makes the overlay visible. updateWeb installs clients that switch between the loading panel and
 * the page. The loading flag those clients set lets show skip a reload that is already running.
 */
package com.syvobex.expresscoming.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvobex.expresscoming.R;

import java.io.File;

/**
 * A single shared overlay. It is attached to the activity passed to show() and reused while that
 * activity calls show() again; another activity gets a new one.
 */
public class TariffWebView extends LinearLayout {
	private static TariffWebView instance;
	WebView webView;
	LinearLayout loadingView;
	TextView loadRateView;
	/**
	 * Computed once when the class loads; initViews creates the folder, and it serves as the
	 * database and app-cache path.
	 */
	private static final String cacheDir=Environment.getExternalStorageDirectory().getPath()+"/"+"PandaAudio/webcache/";
	String currentUrl;
	boolean loading=false;
	/**
	 * Set by updateWeb; onPageFinished clears the back history once and resets it.
	 */
	private boolean clearHistoryOnLoad=false;
	public static void show(Context context,String url){
		// Each call with a different context builds and attaches a new overlay, and addContentView
		// needs that context to be an Activity.
		if(instance==null||instance.getContext()!=context){
			instance=new TariffWebView(context);
			((Activity)context).addContentView(instance, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
			instance.updateWeb(url, false);			
		}else{
			// A new URL loads with history clearing. The same URL that is not loading shows the
			// loading panel and loads again, and the same URL still loading is left alone.
			if(!url.equals(instance.currentUrl)){
				instance.updateWeb(url, true);
			}else if(!instance.loading){
				instance.webView.setVisibility(View.GONE);
				instance.loadingView.setVisibility(View.VISIBLE);
				instance.updateWeb(url, false);
			}
			instance.setVisibility(View.VISIBLE);
		}
	}
	public static void hide(){
		if(instance!=null){
			instance.setVisibility(View.GONE);
		}
	}
	public TariffWebView(Context context) {
		super(context);
		initViews();
	}
	private void initViews(){
		((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tariff_web_main, this,true);
		// The empty listener makes llMain consume taps, so they don't reach views beneath the
		// overlay.
		findViewById(R.id.llMain).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			}
		});
		TextView tvAppTitle=findViewById(R.id.tvAppTitle);
		tvAppTitle.setText(getContext().getString(R.string.app_name)+" - 消费记录");
		ImageView ivLogo=findViewById(R.id.ivLogo);
		((View)ivLogo.getParent()).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Closing only hides the shared instance; show makes it visible again.
				instance.setVisibility(View.GONE);
			}
		});
		ImageView ivMores=findViewById(R.id.ivMores);
		((View)ivMores.getParent()).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				webView.reload();
			}
		});
		
		webView=findViewById(R.id.wvContent);
		loadingView=findViewById(R.id.llLoading);
		loadRateView=findViewById(R.id.tvLoadRate);
		
		File folder=new File(cacheDir);
		if(!folder.exists()){
			folder.mkdirs();
		}
		WebSettings webSettings = webView.getSettings();  
		webSettings.setJavaScriptEnabled(false);  
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);//设置默认缩放大小  
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);  
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabasePath(cacheDir);  
        webSettings.setAppCachePath(cacheDir);  
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);  
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
	}
	public void updateWeb(String url,boolean clearHistoryOnLoad){
		// Fresh clients are installed on every call. At progress 100 the page is revealed even
		// before onPageFinished runs.
		webView.setWebChromeClient(new WebChromeClient(){
			public void onProgressChanged(WebView view, int newProgress) {
				loadRateView.setText(newProgress+" %");
				if(newProgress==100){
					loadingView.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
				}
			};
		});
		webView.setWebViewClient(new TariffWebViewClient());			
		webView.loadUrl(url);
		// History is cleared 50 ms after loadUrl and again in onPageFinished through the flag, so
		// going back does not return to the previous URL.
		if(clearHistoryOnLoad){
			webView.postDelayed(new Runnable() {
				@Override
				public void run() {
					webView.clearHistory();//清除之前页面的后退记录
				}
			}, 50);
		}
		this.clearHistoryOnLoad=clearHistoryOnLoad;
		this.currentUrl=url;
	}
	protected void stopLoading() {
		webView.stopLoading();
	}
	public class TariffWebViewClient extends WebViewClient {
		/**
		 * Every link is loaded inside this WebView instead of being handed to another app.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			loading=true;
			webView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			loading=false;
			webView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			if(clearHistoryOnLoad){
				webView.clearHistory();//清除之前页面的后退记录
				clearHistoryOnLoad=false;
			}
		}
	}
}

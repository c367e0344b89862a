/*
 * A phone-number keypad view with an optional voice input mode. Digit keys append to a text field
 * that the on-screen keyboard never opens, and a text watcher inserts dashes so an 11-digit number
 * shows as 3-4-4. The add key passes the bare digits to the ResultCallback, which also receives
 * "hidden" and "unchecked" events. In voice mode a speech recognizer runs in a loop: each result
 * is cut down to digits and joined with earlier fragments. An accepted 11-digit number is typed in
 * through the keypad path and then submitted by a simulated add click.
 */
package com.syvobex.expresscoming.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvobex.expresscoming.R;
import com.syvobex.expresscoming.common.Globel;
import com.syvobex.expresscoming.util.PrefsUtil;
import com.syvobex.expresscoming.util.StringUtil;
import com.syvobex.expresscoming.util.VibrateUtil;
import com.syvobex.expresscoming.util.ToastUtil;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.LoginPopup2;
import unnamed.ResultCallback;

public class KeyBoardView extends LinearLayout implements View.OnClickListener
{
	TextView numberTip, key1Text, key2Text, key3Text, key4Text, key5Text, key6Text, key7Text, key8Text, key9Text;
	RelativeLayout key0Layout;
	ImageView hideIcon;
	public TextView addText;
	ImageView backspaceIcon;
	TextView spareText;
	ProgressBar progressBar;
	Runnable runnable;
	/**
	 * Six level frames for the record icon, picked by the recognizer's volume modulo 6.
	 */
	private int[] voiceIcons= new int[]
	{ R.drawable.voice_0, R.drawable.voice_1, R.drawable.voice_2, R.drawable.voice_3, R.drawable.voice_4, R.drawable.voice_5 };
	View keyboardRegion;

	View recordRegion;
	ImageView recognizerIcon;
	TextView recognizerMsg;
	TextView errorTip;
	TextView phoneText;
	RelativeLayout addLayout;
	EditText inputEdit;
	TextView tipText;
	/**
	 * Digits heard so far across separate voice results, kept until they reach 11 and form an
	 * accepted number, and cleared when it passes 11 or a number is taken.
	 */
	String phoneNumber="";
	View recordSwitch;
	View textSwitch;
	MediaPlayer mediaPlayer;
	float soundVolume = 1.0f;
	/**
	 * True while no voice session is meant to run, either before the first start or after the user
	 * tapped the icon to stop. onError uses it to tell a cancel apart from a real failure.
	 */
	boolean isIdle = true;

	//是否需要验证是否重复。默认为需要验证
	private boolean isUnchecked = false;

	Handler handler = new Handler();

	ResultCallback callback;
	/**
	 * The context is cast to Activity here and in several handlers, so it must be an Activity. The
	 * recognizer listener fields are set by their initializers before this body runs, so they are
	 * non-null when passed in.
	 */
	public KeyBoardView(Context context  ,ResultCallback callback){
		super(context);

		this.callback = callback;

		initViews();
		// A stored send type of 0 labels the add key "发送"; any other value labels it "下条".
		int sendType = PrefsUtil.read((Activity) getContext(), "keybroadSendType", 0);
		addText.setText(sendType == 0 ? "发送" : "下条");
		inputEdit.setText("");
		recognizer = SpeechRecognizer.createRecognizer(getContext(), initListener);// 初始化识别对象
		// Must run after createRecognizer, because setParam uses the recognizer.
		setParam();
	}
	private void initViews()
	{
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_keyboard, this, true);

		numberTip = findViewById(R.id.numberTip);
		key1Text = findViewById(R.id.tvKey1);
		key2Text = findViewById(R.id.tvKey2);
		key3Text = findViewById(R.id.tvKey3);
		key4Text = findViewById(R.id.tvKey4);
		key5Text = findViewById(R.id.tvKey5);
		key6Text = findViewById(R.id.tvKey6);
		key7Text = findViewById(R.id.tvKey7);
		key8Text = findViewById(R.id.tvKey8);
		key9Text = findViewById(R.id.tvKey9);
		key0Layout = findViewById(R.id.rlKey0);
		addText = findViewById(R.id.tvKeyAdd);
		hideIcon = findViewById(R.id.ivKeyHidden);
		addLayout=findViewById(R.id.rlKeyAdd);
		tipText = findViewById(R.id.tvTip);
		inputEdit = findViewById(R.id.etInput);

		// Widens the glyphs by a further 20% over the current scale.
		inputEdit.setTextScaleX(inputEdit.getTextScaleX() * 1.2f);

		inputEdit.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				String temp = s.toString();
				// When setText replaces the text, start is 0, so addChar is the whole string. It
				// is empty only when the field was cleared.
				String addChar = temp.substring(start);
				// 在第4位和第9位自动插入或删除分隔符"-"
				if (temp.length() == 4 || temp.length() == 9)
				{
					// Backspace from "138-1" leaves "138-", and this drops the now-trailing dash
					// as well, giving "138".
					if ("-".equals(temp.substring(temp.length() - 1)))
					{
						temp = temp.substring(0, temp.length() - 1);
						inputEdit.setText(temp);
						inputEdit.setSelection(temp.length());
					}
					else if (!StringUtil.isNullorEmpty(addChar))
					{
						temp = temp.substring(0, temp.length() - 1) + "-" + temp.substring(temp.length() - 1);
						inputEdit.setText(temp);
						inputEdit.setSelection(temp.length());
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		backspaceIcon = findViewById(R.id.ivBackspace);

		recordSwitch = findViewById(R.id.rlSwitchRecord);
		recordSwitch.setOnClickListener(this);

		keyboardRegion = findViewById(R.id.llKeyboardRegion);
		recordRegion = findViewById(R.id.llRecordRegion);
		recognizerIcon = findViewById(R.id.ivRecognizerImg);
		recognizerMsg = findViewById(R.id.tvRecognizerMsg);
		errorTip= findViewById(R.id.tvErrorTip);
		phoneText = findViewById(R.id.tvPhoneNum);
		textSwitch = findViewById(R.id.rlSwitchText);
		textSwitch.setOnClickListener(this);

		recordRegion.setVisibility(View.GONE);

		if (StringUtil.isNullorEmpty(inputEdit.getText().toString()))
		{
			tipText.setVisibility(View.VISIBLE);

		}
		else
		{
			tipText.setVisibility(View.GONE);
		}

		key1Text.setOnClickListener(this);
		key2Text.setOnClickListener(this);
		key3Text.setOnClickListener(this);
		key4Text.setOnClickListener(this);
		key5Text.setOnClickListener(this);
		key6Text.setOnClickListener(this);
		key7Text.setOnClickListener(this);
		key8Text.setOnClickListener(this);
		key9Text.setOnClickListener(this);
		key0Layout.setOnClickListener(this);
		hideIcon.setOnClickListener(this);
		addLayout.setOnClickListener(this);
		backspaceIcon.setOnClickListener(this);
		// A long press clears the whole field. Returning false still lets the normal click run
		// afterwards, and that click sees an empty field and does nothing more.
		backspaceIcon.setOnLongClickListener(new OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				inputEdit.setText("");

				tipText.setVisibility(View.VISIBLE);
				return false;
			}
		});

		// With no input type the system soft keyboard does not open, so the field changes only
		// through this view's keys and voice results.
		inputEdit.setInputType(InputType.TYPE_NULL);
		AudioManager am = (AudioManager) this.getContext().getSystemService(Context.AUDIO_SERVICE);
		// Three quarters of the maximum music stream volume, kept for the key sounds.
		soundVolume = (am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 3 / 4);
	}

	//是否为重复单号
	public void setUnchecked(boolean isUnchecked){
		this.isUnchecked = isUnchecked;
	}

	/**
	 * True exactly when the voice region is showing rather than the keypad.
	 */
	public boolean isRecordInputType(){
		boolean isRecord = false;
		if(recordRegion.getVisibility() == View.VISIBLE){
			isRecord = true;
		}
		return isRecord;
	}
	@Override
	public void onClick(View v)
	{
		// Every click plays the feedback first. playKeyFeedback ignores ids other than the digit
		// keys for sound, but it vibrates for any click when vibration is on.
		playKeyFeedback(v.getId());
		switch (v.getId())
		{
			case R.id.ivKeyHidden:
			{

				if (callback != null)
				{
					callback.execute("hidden", null);
				}
				setVisibility(View.GONE);

			}
				break;
			case R.id.ivBackspace:
			{
				String txt = inputEdit.getText().toString();
				if (StringUtil.isNullorEmpty(txt))
				{
					// Returning here skips the tip-visibility refresh at the end of the method,
					// which is harmless because the field was already empty.
					return;
				}
				inputEdit.setText(txt.substring(0, txt.length() - 1));

			}
				break;
			case R.id.tvKey1:
				appendDigit("1");
				break;
			case R.id.tvKey2:
				appendDigit("2");
				break;
			case R.id.tvKey3:
				appendDigit("3");
				break;
			case R.id.tvKey4:
				appendDigit("4");
				break;
			case R.id.tvKey5:
				appendDigit("5");
				break;
			case R.id.tvKey6:
				appendDigit("6");
				break;
			case R.id.tvKey7:
				appendDigit("7");
				break;
			case R.id.tvKey8:
				appendDigit("8");
				break;
			case R.id.tvKey9:
				appendDigit("9");
				break;
			case R.id.rlSwitchRecord:
			{
				// Entering voice mode does not start listening. The user must tap the icon, whose
				// listener calls restartRecognition.
				keyboardRegion.setVisibility(View.GONE);
				recordRegion.setVisibility(View.VISIBLE);
				phoneNumber = "";
				phoneText.setText(phoneNumber);
				errorTip.setText("点击开始录音");
				showTip("");
				errorTip.setTextColor(getResources().getColor(R.color.default_font_color_gray));
				recognizerIcon.setImageResource(R.drawable.voice_warning);
				recognizerIcon.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						phoneNumber = "";
						phoneText.setText(phoneNumber);

						showTip("");
						restartRecognition();

					}

				});
			}
				break;
			case R.id.rlKey0:
				appendDigit("0");
				break;
			case R.id.rlKeyAdd:
			{

				// While the flag is false, the add key only reports "unchecked" to the callback
				// and submits nothing.
				if(!isUnchecked){
					if (callback != null)
					{
						callback.execute("unchecked", null);
					}
					return;
				}

				String val = inputEdit.getText().toString();
				// 13 characters is 11 digits plus the two dashes inserted by the text watcher, so
				// anything shorter cannot be a full number.
				if (val == null || val.length() < 13)
				{
					ToastUtil.showShort(getContext(), "请输入正确的手机号码!");

					return;
				}
				// Only a connection status of 1 allows submitting. Any other status opens the
				// login popup and keeps the typed number.
				if (Globel.getConnectStatus() != 1)
				{
					LoginPopup2.show((Activity) this.getContext(), null);
					return;
				}
				inputEdit.setText("");
				// The field is cleared first, so the callback receives only the 11 bare digits,
				// for example "13812345678".
				val = val.replace("-", "");
				if (callback != null)
				{
					callback.execute("add", val);
				}

			}
				break;
			case R.id.rlSwitchText:
				// Cancelling an active session before hiding the voice region keeps results from
				// arriving into the hidden view.
				if(this.recognizer.isListening()){
					this.recognizer.cancel();
				}
				keyboardRegion.setVisibility(View.VISIBLE);
				recordRegion.setVisibility(View.GONE);
				break;
		}
		// The hint shows whenever the field is empty after a click, including after an add cleared
		// it.
		if (StringUtil.isNullorEmpty(inputEdit.getText().toString()))
		{
			tipText.setVisibility(View.VISIBLE);

		}
		else
		{
			tipText.setVisibility(View.GONE);
		}
	}

	private void appendDigit(String word)
	{
		String txt = inputEdit.getText().toString();
		// The cap of 13 counts the dashes. A 12th digit is rejected once "138-1234-5678" is full,
		// and this also holds for voice input, which types through here.
		if (txt.length() < 13)
		{
			numberTip.setVisibility(View.GONE);
			inputEdit.setText(txt + word);
		}
	}

	private void playKeyFeedback(int keyId)
	{
		// A response type of -1 turns off all feedback. A type of 1 gives sound only, 0 gives
		// vibration only, and 2 gives both.
		if (Globel.keyboardResponseType != -1)
		{

			if (Globel.keyboardResponseType == 1 || Globel.keyboardResponseType == 2)
			{
				switch (keyId)
				{
					case R.id.tvKey1:
					{
						playSound(R.raw.key1);

					}
						break;
					case R.id.tvKey2:
					{
						playSound(R.raw.key2);

					}
						break;
					case R.id.tvKey3:
					{
						playSound(R.raw.key3);
					}
						break;
					case R.id.tvKey4:
					{
						playSound(R.raw.key4);
					}
						break;
					case R.id.tvKey5:
					{
						playSound(R.raw.key5);
					}
						break;
					case R.id.tvKey6:
					{
						playSound(R.raw.key6);
					}
						break;
					case R.id.tvKey7:
					{
						playSound(R.raw.key7);
					}
						break;
					case R.id.tvKey8:
					{
						playSound(R.raw.key8);
					}
						break;
					case R.id.tvKey9:
					{
						playSound(R.raw.key9);
					}
						break;

					case R.id.rlKey0:
					{
						playSound(R.raw.key0);
					}
						break;
				}

			}
			if (Globel.keyboardResponseType == 0 || Globel.keyboardResponseType == 2)
			{

				VibrateUtil.Vibrate((Activity) getContext(), 100L);
			}
		}
	}

	private void playSound(int soundId)
	{
		// Only one key sound plays at a time. A new key press stops and releases the previous
		// player before it can finish.
		if (mediaPlayer != null)
		{
			mediaPlayer.stop();
			mediaPlayer.release();

		}
		mediaPlayer = new MediaPlayer();
		try
		{
			AssetFileDescriptor afd = getContext().getResources().openRawResourceFd(soundId);

			mediaPlayer.reset();
			// A raw resource opened as a descriptor lives inside the package, so the offset and
			// length must be passed along with it. The descriptor can be closed once the data
			// source is set.
			mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setVolume(soundVolume, soundVolume);
			afd.close();
			mediaPlayer.prepare();
			mediaPlayer.start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.d("LePlayer", "Error preparing MediaPlayer");
		}
	}
	// 语音识别回调接口
	private RecognizerListener recognizerListener = new RecognizerListener()
	{

		@Override
		public void onVolumeChanged(int volume, byte[] data)
		{
			// Each volume callback rebinds the icon so that a tap stops the session. A volume of
			// 8, for example, shows voice_2.
			recognizerIcon.setImageResource(voiceIcons[volume % 6]);
			recognizerIcon.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{

					phoneNumber = "";
					phoneText.setText(phoneNumber);
					// Marking idle before stopping lets the error or result that follows be
					// treated as a user stop instead of an automatic restart.
					isIdle = true;
					if (recognizer.isListening())
					{
						recognizer.stopListening();
					}

				}
			});
		}

		@Override
		public void onBeginOfSpeech()
		{

			showTip("正在录音...");

			recognizerIcon.setImageResource(voiceIcons[0]);
			recognizerIcon.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{

					phoneNumber = "";
					phoneText.setText(phoneNumber);
					isIdle = true;
					if (recognizer.isListening())
					{
						recognizer.stopListening();
					}

				}
			});
		}

		@Override
		public void onEndOfSpeech()
		{
			showTip("录音结束");
			recognizerIcon.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					phoneNumber = "";
					phoneText.setText(phoneNumber);
					isIdle = true;
					if (recognizer.isListening())
					{
						recognizer.stopListening();
					}
				}
			});
		}

		@Override
		public void onError(SpeechError error)
		{

			// When idle, the user stopped the session, so the view waits for a tap instead of
			// restarting.
			if (isIdle)
			{

				errorTip.setText("点击开始语音输入");
				errorTip.setTextColor(getResources().getColor(R.color.gray));
				showTip("识别已取消");
				recognizerIcon.setImageResource(R.drawable.voice_warning);
				recognizerIcon.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						phoneNumber = "";
						phoneText.setText(phoneNumber);

						showTip("");
						restartRecognition();

					}
				});
			}
			else
			{
				// Only this error code gets the volume and permission hint and waits for a tap.
				// Every other error restarts listening at once, and phoneNumber keeps its partial
				// digits across that restart.
				if (error.getErrorCode() == 11201)
				{
					errorTip.setText("点击开始语音输入");
					errorTip.setTextColor(getResources().getColor(R.color.gray));
					showTip("请确认你的声音是否过小\n录音权限是否打开!");
					recognizerIcon.setImageResource(R.drawable.voice_warning);
					recognizerIcon.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							phoneNumber = "";
							phoneText.setText(phoneNumber);

							showTip("");
							restartRecognition();

						}
					});
				}
				else {
					phoneText.setText(phoneNumber);

					showTip("");
					restartRecognition();
				}
			}

		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast)
		{
			// Partial results are merged into resultMap. On the last one, a filled field is
			// submitted through the add key's click handler, which applies the same length,
			// connection and flag checks, and then listening starts again.
			handleResult(results);
			if (isLast)
			{

				if (!StringUtil.isNullorEmpty(inputEdit.getText().toString()))
				{
					addLayout.performClick();

				}
				restartRecognition();

			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj)
		{
		}

	};

	/**
	 * Result text keyed by its sn field. The insertion order of LinkedHashMap keeps fragments in
	 * arrival order when they are joined, and a repeated sn replaces the earlier text.
	 */
	private HashMap<String, String> resultMap = new LinkedHashMap<String, String>();

	private void restartRecognition()
	{
		 // Each session starts with an empty field and fragment map. phoneNumber is left to the
		 // callers, which clear it before a tap-driven start.
		 inputEdit.setText(null);

		resultMap.clear();
		errorTip.setText("");

		showTip("");

		if (StringUtil.isNullorEmpty(phoneNumber))
		{
			showTip("");
		}

		if (recognizer.isListening())
		{
			recognizer.stopListening();
		}

		// Marked busy before starting, so errors from this session count as failures rather than
		// user stops.
		isIdle = false;
		int ret = recognizer.startListening(recognizerListener);
		// A nonzero return means the session did not start, so the icon becomes a retry button.
		if (ret != 0)
		{
			recognizerIcon.setImageResource(R.drawable.voice_warning);
			recognizerIcon.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					phoneNumber = "";
					phoneText.setText(phoneNumber);

					showTip("");
					restartRecognition();

				}
			});

			errorTip.setText("点击开始录音");
			errorTip.setTextColor(getResources().getColor(R.color.default_font_color_gray));
			showTip("请点击图标");

		}
		else
		{
			recognizerIcon.setImageResource(R.drawable.voice_0);
			recognizerIcon.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					phoneNumber = "";
					phoneText.setText(phoneNumber);
					isIdle = true;
					if (recognizer.isListening())
					{
						recognizer.stopListening();
					}

				}
			});
			showTip("启动录音…");
		}
	}

	private void handleResult(RecognizerResult result)
	{

		String text = parseIatResult(result.getResultString());
		if (StringUtil.isNullorEmpty(text))
		{
			return;
		}
		String sn = null;
		// 读取json结果中的sn字段

		try
		{
			JSONObject resultJson = new JSONObject(result.getResultString());
			// optString gives an empty string when sn is missing, so such results share one key
			// and overwrite each other.
			sn = resultJson.optString("sn");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		resultMap.put(sn, text);

		StringBuffer resultBuffer = new StringBuffer();
		for (String key : resultMap.keySet())
		{
			resultBuffer.append(resultMap.get(key));
		}

		String regEx = "[^0-9]";
		Pattern p = Pattern.compile(regEx);

		// Keeps only the digits of all fragments joined, so "一三八 138 1234" style mixes reduce to
		// the Arabic digits only.
		String str = p.matcher(resultBuffer.toString()).replaceAll("").trim();

		// A leftover buffer longer than 11 digits can never become valid, so it is discarded
		// before new digits are added.
		if (phoneNumber.length() > 11)
		{
			phoneNumber = "";

			showTip("");
			phoneText.setText("");
		}

		// An 11-digit string starting 13, 14, 15, 17 or 18 is taken as a number. It is typed digit
		// by digit so the watcher adds the dashes, and it is shown in green.
		if (str.length() == 11 && ("13".equals(str.substring(0, 2)) || "14".equals(str.substring(0, 2)) || "15".equals(str.substring(0, 2))
				|| "17".equals(str.substring(0, 2)) || "18".equals(str.substring(0, 2))))
		{
			inputEdit.setText("");
			for (int i = 0; i < str.length(); i++)
			{
				appendDigit(str.substring(i, i + 1));
			}

			tipText.setVisibility(View.GONE);
			setLogText(str, getResources().getColor(R.color.green));

			phoneNumber = "";
			phoneText.setText(phoneNumber);

		}
		else
		{
			inputEdit.setText("");

			if (!StringUtil.isNullorEmpty(str))
			{

				// Fragments that are not a full number build up here, so "138" followed by
				// "12345678" makes "13812345678".
				phoneNumber  += str;

				if (phoneNumber.length() == 11 && ("13".equals(phoneNumber.substring(0, 2)) || "14".equals(phoneNumber.substring(0, 2)) || "15".equals(phoneNumber.substring(0, 2))
						|| "17".equals(phoneNumber.substring(0, 2)) || "18".equals(phoneNumber.substring(0, 2))))
				{
					inputEdit.setText("");
					for (int i = 0; i < phoneNumber.length(); i++)
					{
						appendDigit(phoneNumber.substring(i, i + 1));
					}
					tipText.setVisibility(View.GONE);
					setLogText(phoneNumber, getResources().getColor(R.color.green));

					phoneNumber = "";
					phoneText.setText(phoneNumber);
					if(!StringUtil.isNullorEmpty(inputEdit.getText().toString()))
					{
						// A number completed from fragments is submitted at once, without waiting
						// for the last result.
						addLayout.performClick();
					}
				}
				else
				{
					setLogText(phoneNumber, getResources().getColor(R.color.red));
					// Digits that reach 11 or more without an accepted prefix are shown in red
					// with an error mark. The next call clears them once they pass 11.
					if (phoneNumber.length() >= 11)
					{
						phoneText.setText(phoneNumber + " (错误)");
					}
					else
					{
						phoneText.setText(phoneNumber);
					}
				}
			}
		}
	}

	/**
	 * Joins the first candidate word of each entry in the "ws" array. If parsing fails partway,
	 * the words gathered so far are returned, possibly an empty string.
	 */
	public static String parseIatResult(String json)
	{
		StringBuffer ret = new StringBuffer();
		try
		{
			JSONTokener tokener = new JSONTokener(json);
			JSONObject joResult = new JSONObject(tokener);

			JSONArray words = joResult.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++)
			{
				// 转写结果词，默认使用第一个结果
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				JSONObject obj = items.getJSONObject(0);
				ret.append(obj.getString("w"));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return ret.toString();
	}

	private SpeechRecognizer recognizer;

	/**
	 * 初始化监听器。
	 */
	private InitListener initListener = new InitListener()
	{

		@Override
		public void onInit(int code)
		{
			Log.d("KeyBoardView", "SpeechRecognizer init() code = " + code);
			// A nonzero code means the recognizer failed to initialize. The icon then becomes a
			// retry button that starts a session directly.
			if (code != 0)
			{
				errorTip.setText("启动录音失败");
				errorTip.setTextColor(getResources().getColor(R.color.red));
				showTip("请点击图标重试");
				recognizerIcon.setImageResource(R.drawable.voice_warning);
				recognizerIcon.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{

						phoneNumber = "";
						phoneText.setText(phoneNumber);

						restartRecognition();

					}

				});

			}
		}

	};

	public void setParam()
	{

		// 清空参数
		recognizer.setParameter("params", null);
		// 设置识别引擎
		recognizer.setParameter("engine_type", "cloud");
		// JSON results are required, because parseIatResult and handleResult both parse the result
		// string as JSON.
		recognizer.setParameter("result_type", "json");
		recognizer.setParameter("language", "zh_cn");
		recognizer.setParameter("accent", "mandarin");
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		recognizer.setParameter("vad_bos", "15000");
		recognizer.setParameter("vad_eos", "1000");
		recognizer.setParameter("asr_ptt", "0");
	}

	/**
	 * The owner must call this to release the key sound player and the recognizer. Any exception is
	 * ignored.
	 */
	public void onDestroy()
	{
		try
		{
			if (mediaPlayer != null)
			{
				mediaPlayer.release();
			}
			recognizer.cancel();
			recognizer.destroy();
		}
		catch (Exception e)
		{

		}
	}

	/**
	 * Writes a neutral grey status line under the icon. setLogText is used directly when a number
	 * needs green or red.
	 */
	private void showTip(String log)
	{
		setLogText(log, getResources().getColor(R.color.default_font_color_half_trans_gray));
	}

	private void setLogText(String log, int color)
	{
		recognizerMsg.setText(log);
		recognizerMsg.setTextColor(color);
	}
}

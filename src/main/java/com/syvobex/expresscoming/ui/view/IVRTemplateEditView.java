/*
 * Shows an editable preview of a phone message template and writes the user's field edits back
 * into that template. updateTemplate stores the template and calls refreshTemplateViews, which
 * fills the input rows, renders the content as HTML with icons and colored values, and then calls
 * updateCompany to build the header and the two optional message previews. Each input box is
 * tagged with a param name, and its text watcher calls applyEditedValue, which stores the text at
 * the matching index of the template's values array and refreshes again. The updating flag keeps
 * these watchers quiet while the refresh itself sets the text. The get...Params methods read the
 * current boxes into comma-joined strings for the fail and deposit message templates held in
 * Globel.
 */
package com.syvobex.expresscoming.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvobex.expresscoming.R;
import com.syvobex.expresscoming.common.Globel;
import com.syvobex.expresscoming.entity.IVRTemplate;
import com.syvobex.expresscoming.ui.MainActivity;
import com.syvobex.expresscoming.ui.TariffWebActivity;
import com.syvobex.expresscoming.util.PrefsUtil;
import com.syvobex.expresscoming.util.StringUtil;

import java.util.Date;

import unnamed.ChoiceListPopup;
import unnamed.PlaceEditPopup;
import unnamed.ResultCallback;
import unnamed.TimeEditPopup;

/**
 * 
 * @Description: 电话模板编辑界面
 * @File: IVRTemplateEditView.java
 * @Package com.syvobex.expresscoming.ui.view
 */
public class IVRTemplateEditView extends LinearLayout implements View.OnClickListener
{
    /**
     * Set only by updateTemplate and null before that. Its params and values arrays are read in
     * parallel by index, and refreshTemplateViews, applyEditedValue and updateCompany write into
     * values in place.
     */
    IVRTemplate template;//电话模板

    /**
     * Shown only when Globel.serviceQq is non-empty. Tapping it parses that string into labels and
     * group values and calls joinQQGroup.
     */
    TextView serviceQq;//服务群
    /**
     * Set to true by updateTemplate and back to false on any ACTION_UP touch on an input box.
     * While it is true, every text watcher skips applyEditedValue, so the setText calls made
     * during a refresh are not written back into the template.
     */
    boolean updating = false;

    RelativeLayout templateShowRegion;
    LinearLayout feeStandardRegion;

    LinearLayout timeRegion;
    EditText     timeEdit;

    LinearLayout placeRegion;
    EditText     placeEdit;

    LinearLayout fromCityRegion;
    EditText     fromCityEdit;

    LinearLayout goodsRegion;
    EditText     goodsEdit;

    LinearLayout numberRegion;
    EditText     numberEdit;

    LinearLayout receiverRegion;
    EditText     receiverEdit;

    /**
     * Carries the part of the place value after '|', either from the place popup's param or from a
     * stored "text|flag" value. applyEditedValue uses it to decide whether to store "text|flag"
     * and whether to check the deposit box. getDepositMessageParams sends it as the place for
     * template types other than 3.
     */
    TextView hiddenFlag;
    TextView content;
    TextView header;

    ImageView typeIcon;
    TextView  typeText;
    ImageView typeLogo;

    CheckBox failMessageCheck;
    TextView failMessageText;

    CheckBox depositMessageCheck;
    TextView depositMessageText;

    ResultCallback callback;

    /**
     * Inflates and wires the layout but sets no template. updateTemplate must run before the place
     * box is touched or any refresh, getter or params method that reads template is called.
     */
    public IVRTemplateEditView(Context context, ResultCallback callback)
    {
        super(context);

        this.callback = callback;

        initViews();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        }
    }

    /**
     * Returns the object held in the field, whose values array this view has already overwritten
     * with edits and with the company and courier names.
     */
    public IVRTemplate getIVRTemplate()
    {
        return template;
    }

    /**
     * Returns the header text as updateCompany last set it. It is empty when the template has no
     * header, because refreshTemplateViews clears it.
     */
    public String getWelcomeContent()
    {
        return header.getText().toString();
    }

    /**
     * Entry point for showing a template. The flag stays true after this call until the user lifts
     * a finger on one of the input boxes.
     */
    public void updateTemplate(IVRTemplate template)
    {
        updating = true;
        this.template = template;

        // Must follow the assignment above, because getFailMessage matches
        // Globel.ivrTemplatesFailed against this.template's type.
        failMessageText.setText(getFailMessage());

        refreshTemplateViews();
    }

    /**
     * The place box holds the value returned here, with any "|flag" part left in hiddenFlag and
     * not included.
     */
    public String getGroupName()
    {
        return placeEdit.getText().toString();
    }

    /**
     * Reads a stored preference that defaults to true when it was never written. The fail check
     * box itself is not consulted here.
     */
    public boolean isSendFailMessage()
    {
        return PrefsUtil.read(getContext(), "FAIL_SEND_MESSAGE", true);
    }

    /**
     * Type 3 always reports true. Other types fall back to the stored preference, which defaults
     * to true.
     */
    public boolean isSendDepositMessage()
    {
        if (template.getType() != 3)
            return PrefsUtil.read(getContext(), "SEND_DESPOIT_MESSAGE", true);

        return true;
    }

    /**
     * Inflates the layout into this view, looks up every child, attaches listeners and hides all
     * six input rows. The rows are made visible later, one per param, by refreshTemplateViews.
     */
    private void initViews()
    {
        LayoutInflater factory = (LayoutInflater) getContext()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With attachToRoot set to true, the inflated children become children of this
        // LinearLayout, so the findViewById calls below search this view.
        factory.inflate(R.layout.view_ivr_edit, this, true);

        content = this.findViewById(R.id.tvContent);
        header = this.findViewById(R.id.tvHeader);

        templateShowRegion = this.findViewById(R.id.rlTemplateShowRegion);
        templateShowRegion.setBackgroundColor(Color.parseColor("#e6f2a1"));

        typeIcon = this.findViewById(R.id.ivIVRType);
        typeText = this.findViewById(R.id.tvIVRType);

        typeLogo = this.findViewById(R.id.ivTypeLogo);
        typeLogo.setImageResource(R.drawable.his_phone);

        failMessageCheck = this.findViewById(R.id.cbFailSendMessage);
        failMessageText = this.findViewById(R.id.tvSelectMessage);

        // Checking the box fills and shows the fail message preview. Unchecking clears its text
        // and tag and hides the row.
        failMessageCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    failMessageText.setText(getFailMessage());
                    ((View) failMessageText.getParent()).setVisibility(View.VISIBLE);
                }
                else
                {
                    failMessageText.setText("");
                    failMessageText.setTag(null);
                    ((View) failMessageText.getParent()).setVisibility(View.GONE);

                    // Unchecking also resets MainActivity's failMessageSendType to 0.
                    // MainActivity.getInstance() must be non-null here.
                    MainActivity.getInstance().failMessageSendType = 0;
                }

            }

        });

        ((View) failMessageCheck.getParent()).setOnClickListener(new OnClickListener() {

            // Tapping anywhere on the row toggles the box through performClick, which fires the
            // checked-change listener above.
            @Override
            public void onClick(View v)
            {
                failMessageCheck.performClick();
            }

        });

        depositMessageCheck = this.findViewById(R.id.cbSendDespoitMessage);
        depositMessageText = this.findViewById(R.id.tvDespoitMessage);

        // Same pattern as the fail message. On check it fills the preview from getDepositMessage,
        // and on uncheck it clears the text and tag and hides the row.
        depositMessageCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    depositMessageText.setText(getDepositMessage());
                    ((View) depositMessageText.getParent()).setVisibility(View.VISIBLE);
                }
                else
                {
                    depositMessageText.setText("");
                    depositMessageText.setTag(null);
                    ((View) depositMessageText.getParent()).setVisibility(View.GONE);
                }
            }

        });

        ((View) depositMessageCheck.getParent()).setOnClickListener(new OnClickListener() {

            // Lets a tap on the whole row toggle the deposit box.
            @Override
            public void onClick(View v)
            {
                depositMessageCheck.performClick();
            }

        });

        timeRegion = this.findViewById(R.id.llTimeRegion);
        timeEdit = this.findViewById(R.id.etTime);

        placeRegion = this.findViewById(R.id.llPlaceRegion);
        placeEdit = this.findViewById(R.id.etPlace);

        fromCityRegion = this.findViewById(R.id.llFromCityRegion);
        fromCityEdit = this.findViewById(R.id.etFromCity);

        goodsRegion = this.findViewById(R.id.llGoodsRegion);
        goodsEdit = this.findViewById(R.id.etGoods);

        numberRegion = this.findViewById(R.id.llNumberRegion);
        numberEdit = this.findViewById(R.id.etNumber);

        receiverRegion = this.findViewById(R.id.llReceiverRegion);
        receiverEdit = this.findViewById(R.id.etReceiver);

        hiddenFlag = this.findViewById(R.id.tvHiddenFlag);

        // Each tag equals the param name that applyEditedValue looks up in template.getParams(),
        // so tag and param spelling must match.
        timeEdit.setTag("time");
        // Time is edited only through the popup. The user's finger lifting off first clears the
        // updating flag so that the popup's setText reaches the template.
        timeEdit.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    updating = false;

                    // The popup starts from the current box text. Its result is put into the box,
                    // which fires the watcher below and so calls applyEditedValue.
                    TimeEditPopup.show((Activity) getContext(), timeEdit.getText().toString(),
                        false, new ResultCallback() {

                            @Override
                            public void execute(String result, Object param)
                            {
                                timeEdit.setText(result);
                            }

                        });
                }

                // Returning true consumes every touch, so the EditText's own handling, including
                // focus and the soft keyboard, never runs for this box.
                return true;
            }

        });
        timeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Skipped while updating is true, so that refreshTemplateViews can fill the box
                // without writing it back.
                if (!updating)
                    applyEditedValue(timeEdit);
            }

        });

        placeEdit.setTag("place");
        placeEdit.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    updating = false;

                    // For type 3 the popup gets true and the title 寄存点. For every other type it
                    // gets false and 地点.
                    PlaceEditPopup.show((Activity) getContext(), placeEdit.getText().toString(),
                        template.getType() == 3 ? true : false,
                        template.getType() == 3 ? "寄存点" : "地点", new ResultCallback() {

                            @Override
                            public void execute(String result, Object param)
                            {
                                // hiddenFlag is set before the text because setText fires the
                                // watcher, and applyEditedValue reads hiddenFlag to choose between
                                // storing "text|flag" and storing plain text.
                                hiddenFlag.setText((String) param);
                                placeEdit.setText(result);
                            }

                        });
                }

                // Consumed, so the place box is edited only through the popup.
                return true;
            }

        });
        placeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (!updating)
                    applyEditedValue(placeEdit);
            }

        });

        fromCityEdit.setTag("city");
        // City, number, goods and receiver boxes only clear the updating flag on touch. They
        // return false so the EditText still receives the touch and opens the keyboard.
        fromCityEdit.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    updating = false;
                }

                // Not consuming the event leaves normal typing in place. Each keystroke then
                // reaches applyEditedValue through the watcher below.
                return false;
            }

        });
        fromCityEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (!updating)
                    applyEditedValue(fromCityEdit);
            }

        });

        numberEdit.setTag("number");
        numberEdit.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    updating = false;
                }

                return false;
            }

        });
        numberEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (!updating)
                    applyEditedValue(numberEdit);
            }

        });

        goodsEdit.setTag("goods");
        goodsEdit.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    updating = false;
                }

                return false;
            }

        });
        goodsEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (!updating)
                    applyEditedValue(goodsEdit);
            }

        });

        receiverEdit.setTag("receiver");
        receiverEdit.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    updating = false;

                }

                return false;
            }

        });
        receiverEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (!updating)
                    applyEditedValue(receiverEdit);
            }

        });

        ((View) timeEdit.getParent()).setVisibility(View.GONE);
        ((View) placeEdit.getParent()).setVisibility(View.GONE);
        ((View) fromCityEdit.getParent()).setVisibility(View.GONE);
        ((View) goodsEdit.getParent()).setVisibility(View.GONE);
        ((View) numberEdit.getParent()).setVisibility(View.GONE);
        ((View) receiverEdit.getParent()).setVisibility(View.GONE);

        // Tapping the fee row starts TariffWebActivity from the hosting Activity. getContext()
        // must be an Activity for this cast to hold.
        feeStandardRegion = this.findViewById(R.id.llFeeStandard);
        feeStandardRegion.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                ((Activity) getContext()).startActivity(new Intent(getContext(),
                    TariffWebActivity.class));
            }

        });

        serviceQq = this.findViewById(R.id.tvServiceqq);
        // The row is hidden when there is no service string, so the click handler below runs only
        // when Globel.serviceQq is non-empty.
        if (StringUtil.isNullorEmpty(Globel.serviceQq))
        {
            serviceQq.setVisibility(View.GONE);
        }
        else
        {
            serviceQq.setVisibility(View.VISIBLE);
        }

        serviceQq.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0)
            {
                // Entries are split on commas, and the label is the text before the first ';'. For
                // example, "GroupA;x;111,GroupB;y;222" gives the labels "GroupA" and "GroupB".
                final String[] qqSelections = Globel.serviceQq.split(",");
                for (int i = 0; i < qqSelections.length; i++)
                    qqSelections[i] = qqSelections[i].substring(0, qqSelections[i].indexOf(";"));

                // With two or more entries the user picks a group from a list. With exactly one
                // entry the group joins directly. An empty split array does nothing.
                if (qqSelections.length > 1)
                {
                    ChoiceListPopup.show((Activity) getContext(), "选择QQ客服群", qqSelections, -1,
                        new ResultCallback() {

                            @Override
                            public void execute(String result, Object param)
                            {
                                // Joins only when the popup reports "1", and then reads param as
                                // the chosen index.
                                if ("1".equals(result))
                                {
                                    int selectedIndex = (Integer) param;

                                    // Splitting the same string again keeps the indices aligned
                                    // with the labels. The value is the text after the last ';',
                                    // so the example above gives "111" and "222".
                                    String[] qqValues = Globel.serviceQq.split(",");

                                    for (int i = 0; i < qqValues.length; i++)
                                        qqValues[i] = qqValues[i].substring(qqValues[i]
                                            .lastIndexOf(";") + 1);

                                    if (!StringUtil.isNullorEmpty(Globel.serviceQq))
                                    {
                                        joinQQGroup(qqValues[selectedIndex]);
                                    }
                                }

                            }

                        });
                }
                else if (qqSelections.length == 1)
                {
                    // With a single entry, the text after the last ';' of the whole string is the
                    // value, for example "111" from "GroupA;x;111".
                    joinQQGroup(Globel.serviceQq.substring(Globel.serviceQq.lastIndexOf(";") + 1));
                }
            }

        });
    }

    /****************************************
     * 功能说明: 加入QQ群.
     *****************************************/
    public boolean joinQQGroup(String qqNum)
    {
        // Appends qqNum as given, without encoding, to a fixed URI and starts an ACTION-less
        // intent with that data. It returns true if startActivity returned normally.
        Intent intent = new Intent();
        intent.setData(Uri
            .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                   + qqNum));
        // startActivity throws ActivityNotFoundException when no installed app handles the URI.
        // Any exception here is swallowed and reported as false.
        try
        {
            ((Activity) this.getContext()).startActivity(intent);
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Rebuilds the whole preview from template. It sets the type label, fills the input boxes from
     * stored values, and replaces each {param} in the content with an icon and a colored value or
     * a fixed text. It appends the deposit flag, renders the result as HTML, and finally calls
     * updateCompany. It writes company and courier names into template.getValues().
     */
    private void refreshTemplateViews()
    {
        // {company} below reads the pref; one logged in without registering here has none yet.
        if (Globel.courier != null && !StringUtil.isNullorEmpty(Globel.courier.getCompany()) && StringUtil.isNullorEmpty(PrefsUtil.read(getContext(), "userCompany", "")))
            PrefsUtil.write(getContext(), "userCompany", Globel.courier.getCompany());
        typeIcon.setVisibility(View.GONE);

        // Type 1 and type 2 have their own labels. Every other type, including 3, gets the third
        // label.
        if (1 == template.getType())
        {
            typeText.setText("预约送件模板");
        }
        else if (2 == template.getType())
        {
            typeText.setText("用户自取模板");
        }
        else
        {
            typeText.setText("寄存点自取模板");
        }

        // The header row is hidden and cleared when the template has no header. Otherwise
        // updateCompany sets its text later in this refresh.
        if (StringUtil.isNullorEmpty(template.getHeader()))
        {
            header.setVisibility(View.GONE);
            header.setText("");
        }
        else
        {
            header.setVisibility(View.VISIBLE);
        }

        String text = template.getTemplateContent();

        if (template.getParams() != null)
        {
            for (int i = 0; i < template.getParams().length; i++)
            {
                String param = template.getParams()[i];
                if (StringUtil.isNullorEmpty(param))
                    continue;

                // This default color is kept for any param that neither color pass below matches,
                // such as "people".
                String color = "#191970";

                /* 若模板已有参数值，则写入对应输入框 */
                if (!StringUtil.isNullorEmpty(template.getValues()[i])
                    && !"what".equals(param))
                {
                    // The first pass fills a box only when the template already holds a value for
                    // that param. "what" never has a box.
                    if ("place".equals(param))
                    {
                        // A separator at index 0 is not taken as a split, so "|F" goes to the else
                        // branch whole. "Gate|F" puts "Gate" in the box and "F" in hiddenFlag.
                        if (template.getValues()[i].indexOf("|") > 0)
                        {
                            // The box is filled only when it is empty, so a place the user already
                            // picked survives a refresh. hiddenFlag is still replaced from the
                            // stored value.
                            if (StringUtil.isNullorEmpty(placeEdit.getText().toString()))
                                placeEdit.setText(template.getValues()[i].substring(0, template
                                    .getValues()[i].indexOf("|")));

                            hiddenFlag.setText(template.getValues()[i].substring(template
                                .getValues()[i].indexOf("|") + 1));
                        }
                        else
                        {
                            if (StringUtil.isNullorEmpty(placeEdit.getText().toString()))
                                placeEdit.setText(template.getValues()[i]);

                            hiddenFlag.setText("");
                        }

                        color = "#ff6600";                        
                    }
                    else if ("time".equals(param))
                    {
                        // Like place, the time box is filled only when it is empty.
                        if (StringUtil.isNullorEmpty(timeEdit.getText().toString()))
                            timeEdit.setText(template.getValues()[i]);

                        color = "#3b9c0d";
                    }
                    else if ("people".equals(param))
                    {                        
                    }
                    else if ("city".equals(param))
                    {
                        // City, goods, number and receiver are set only when they differ from the
                        // stored value. Because applyEditedValue has just copied the box into the
                        // value before it refreshes, no setText happens here and the watcher is
                        // not entered again.
                        if (!template.getValues()[i].equals(fromCityEdit.getText().toString()))
                        {
                            fromCityEdit.setText(template.getValues()[i]);
                            color = "#BB453B";
                        }
                    }
                    else if ("goods".equals(param))
                    {
                        if (!template.getValues()[i].equals(goodsEdit.getText().toString()))
                        {
                            goodsEdit.setText(template.getValues()[i]);
                            color = "#BB453B";
                        }
                    }
                    else if ("number".equals(param))
                    {
                        if (!template.getValues()[i].equals(numberEdit.getText().toString()))
                        {
                            numberEdit.setText(template.getValues()[i]);
                            color = "#BB453B";
                        }
                    }
                    else if ("receiver".equals(param))
                    {
                        if (!template.getValues()[i].equals(receiverEdit.getText().toString()))
                        {
                            receiverEdit.setText(template.getValues()[i]);
                            color = "#75C9FE";
                        }
                    }
                }

                /* 设置关键值显示颜色 */
                if (!"what".equals(param))
                {
                    // The second pass gives place, time, city and receiver their fixed colors even
                    // when the value is empty. For those params it overrides whatever the first
                    // pass left.
                    if ("place".equals(param))
                    {
                        color = "#ff6600";
                    }
                    else if ("time".equals(param))
                    {
                        color = "#3b9c0d";
                    }
                    else if ("people".equals(param))
                    {
                    }
                    else if ("city".equals(param))
                    {
                        color = "#BB453B";
                    }
                    else if ("receiver".equals(param))
                    {
                        color = "#75C9FE";
                    }
                }

                // A null value is shown as empty text. For "Gate|F" only "Gate" is put into the
                // content.
                String value = template.getValues()[i];
                if (value == null)
                    value = "";

                /* 若参数值中带有关联值，则只取'|'之前的部分 */
                if (value.indexOf("|") > 0)
                    value = value.substring(0, value.indexOf("|"));

                // Company params are replaced by the stored company, or 快递公司 when none is stored.
                // The same text is also written into the values array, so later readers see it.
                if ("company".equals(param) || "company2".equals(param))
                {
                    text = text.replace("{" + param + "}", PrefsUtil.read(getContext(),
                        "userCompany", "快递公司"));
                    template.getValues()[i] = PrefsUtil.read(getContext(), "userCompany", "快递公司");
                }
                else if ("courier".equals(param))
                {
                    // The courier param becomes the courier's uname, or empty when Globel.courier
                    // is null, and is stored back into values.
                    text = text.replace("{" + param + "}", Globel.courier != null ? Globel.courier
                        .getUname() : "");
                    template.getValues()[i] = Globel.courier != null ? Globel.courier.getUname()
                        : "";
                }
                else if ("flag".equals(param))
                {
                    text = text.replace("{" + param + "}", "");
                }

                // The placeholders for company and courier were already replaced above, so this
                // replace finds nothing to change.
                if ("company".equals(param) || "company2".equals(param) || "courier".equals(param))
                {
                    text = text.replace("{" + param + "}", "" + value);
                }
                else if ("goods".equals(param))
                {
                    // Goods and number are masked as "*" in the preview, whatever the value is.
                    text = text.replace("{" + param + "}", "*");
                }
                else if ("number".equals(param))
                {
                    text = text.replace("{" + param + "}", "*");
                }
                else
                {
                    // Other params become an img tag whose src is the param name, followed by the
                    // value in a font tag. The ImageGetter below turns that src into an icon.
                    text = text.replace("{" + param + "}",
                        " " + "<img alt='' src='" + param + "' /> " + "<font color='" + color
                                + "'>" + value + "</font> ");
                }

                // A row is shown for each param of the matching name that appears in the template,
                // even when its value is empty.
                if ("place".equals(param))
                    ((View) placeEdit.getParent()).setVisibility(View.VISIBLE);

                if ("time".equals(param))
                    ((View) timeEdit.getParent()).setVisibility(View.VISIBLE);

                if ("city".equals(param))
                    ((View) fromCityEdit.getParent()).setVisibility(View.VISIBLE);

                if ("goods".equals(param))
                    ((View) goodsEdit.getParent()).setVisibility(View.VISIBLE);

                if ("number".equals(param))
                    ((View) numberEdit.getParent()).setVisibility(View.VISIBLE);

                if ("receiver".equals(param))
                    ((View) receiverEdit.getParent()).setVisibility(View.VISIBLE);
            }
        }

        // The flag is added only for types other than 3. For example, hiddenFlag "F" appends
        // 【寄存地点:F】 in small type after the content.
        String flag = "";
        if (!StringUtil.isNullorEmpty(hiddenFlag.getText().toString()))
        {
            if (3 != template.getType())
                flag = "【<span style='font-size:9pt;'>寄存地点:"
                       + hiddenFlag.getText().toString() + "</span>】";
        }

        // The third argument is a null tag handler, so only the tags that Html understands are
        // styled.
        Spanned span = Html.fromHtml(text + flag, new Html.ImageGetter() {

            @Override
            public Drawable getDrawable(String source)
            {
                Drawable drawable = null;
                // Maps each src name written above to a drawable sized to its intrinsic bounds.
                // Html.fromHtml needs bounds on the drawable to lay out the image span.
                if ("what".equals(source))
                {
                    drawable = IVRTemplateEditView.this.getContext().getResources()
                        .getDrawable(R.drawable.icon_what);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                }

                else if ("place".equals(source))
                {
                    drawable = IVRTemplateEditView.this.getContext().getResources()
                        .getDrawable(R.drawable.icon_place_2);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                }
                else if ("time".equals(source))
                {
                    drawable = IVRTemplateEditView.this.getContext().getResources()
                        .getDrawable(R.drawable.icon_clock_2);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                }
                else if ("people".equals(source))
                {
                    drawable = IVRTemplateEditView.this.getContext().getResources()
                        .getDrawable(R.drawable.icon_people);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                }
                else if ("city".equals(source))
                {
                    drawable = IVRTemplateEditView.this.getContext().getResources()
                        .getDrawable(R.drawable.icon_fromplace2);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                }
                else if ("receiver".equals(source))
                {
                    drawable = IVRTemplateEditView.this.getContext().getResources()
                        .getDrawable(R.drawable.icon_frompeople2);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                }

                // Null is returned for names not listed here, such as company when it has no img
                // tag, or any unknown param.
                return drawable;
            }

        }, null);

        content.setText(span);

        // Runs last, so the header and the message previews reflect the values array just filled
        // in this pass.
        updateCompany();
    }

    /**
     * 
     * @Description: 获取失败短信内容
     * @Parameters @return String
     */
    public String getFailMessage()
    {
        // Uses the content of the first failed-template entry whose type equals the current
        // template's type. If none matches, the value stays empty and the result is "".
        if (Globel.ivrTemplatesFailed != null && Globel.ivrTemplatesFailed.size() > 0)
        {
            String value = "";
            for (IVRTemplate templateTemp : Globel.ivrTemplatesFailed)
            {
                if (templateTemp.getType() == this.template.getType())
                {
                    value = templateTemp.getContent();

                    break;
                }
            }

            // Company and courier fields become real values. Place and time become the bracket
            // markers [地点] and [时间], and what and people are removed.
            value = value.replace("{company}", PrefsUtil.read(getContext(), "userCompany", "快递公司"));
            value = value.replace("{courier}", Globel.courier != null ? Globel.courier.mphone : "");
            value = value.replace("{phone}", Globel.courier != null ? Globel.courier.mphone : "");
            value = value.replace("{place}", "[地点]");
            value = value.replace("{time}", "[时间]");
            value = value.replace("{what}", "");
            value = value.replace("{people}", "");

            return value;
        }

        return "";
    }

    /**
     * 
     * @Description: 获取失败短信已填参数
     * @Parameters @return String
     */
    public String getFailMessageParams()
    {
        // Builds the string sent with the fail message. It is the matched template's id, then one
        // comma-led field per param in order. For example, params {"company","place","time"} with
        // id "T1" give "T1,<company>,<place>,<time>". It returns "" when the list is empty or no
        // type matches.
        if (Globel.ivrTemplatesFailed != null && Globel.ivrTemplatesFailed.size() > 0)
        {
            IVRTemplate templateTemp = null;
            for (IVRTemplate template : Globel.ivrTemplatesFailed)
            {
                if (template.getType() == this.template.getType())
                {
                    templateTemp = template;

                    break;
                }
            }

            if (templateTemp == null)
                return "";

            String[] params = templateTemp.getParams();

            String values = templateTemp.getId();

            for (int i = 0; i < params.length; i++)
            {
                String param = params[i];
                // Empty, "what" and "people" params add no field, and neither do param names that
                // are not listed below.
                if (StringUtil.isNullorEmpty(param))
                    continue;
                else if ("what".equals(param))
                    continue;
                else if ("people".equals(param))
                    continue;
                else if ("place".equals(param))
                    values += "," + StringUtil.number2WideChar(placeEdit.getText().toString());
                else if ("time".equals(param))
                    values += "," + StringUtil.number2WideChar(timeEdit.getText().toString());
                else if ("city".equals(param))
                    values += "," + fromCityEdit.getText().toString();
                else if ("goods".equals(param))
                    values += "," + goodsEdit.getText().toString();
                else if ("number".equals(param))
                    values += "," + StringUtil.number2WideChar(numberEdit.getText().toString());
                else if ("receiver".equals(param))
                    values += "," + receiverEdit.getText().toString();

                else if ("phone".equals(param))
                    values += "," + (Globel.courier != null ? Globel.courier.mphone : "");
                else if ("company".equals(param) || "company2".equals(param))
                    values += ","
                              + PrefsUtil.read(getContext(), "userCompany", "快递公司");
                else if ("courier".equals(param))
                    values += ",";
                else if ("flag".equals(param))
                {
                    // Hours are not padded and minutes are padded to two digits. For example, 9:05
                    // gives "9:05" and 14:30 gives "14:30".
                    Date now = new Date();
                    values += "," + now.getHours() + ":"
                              + (now.getMinutes() > 9 ? "" + now.getMinutes() : "0" + now.getMinutes());
                }
            }

            return values;
        }

        return "";
    }

    /**
     * 
     * @Description: 获取异常代取短信内容
     * @Parameters @return String
     */
    public String getDepositMessage()
    {
        // Only the first entry of Globel.ivrTemplatesPickup is used, whatever the current
        // template's type. Unlike the fail message, the courier field is left blank.
        if (Globel.ivrTemplatesPickup != null && Globel.ivrTemplatesPickup.size() > 0)
        {
            String value = "";
            for (IVRTemplate templateTemp : Globel.ivrTemplatesPickup)
            {
                value = templateTemp.getContent();

                break;
            }

            value = value.replace("{company}", PrefsUtil.read(getContext(), "userCompany", "快递公司"));
            value = value.replace("{courier}", "");
            value = value.replace("{phone}", Globel.courier != null ? Globel.courier.mphone : "");
            value = value.replace("{place}", "[地点]");
            value = value.replace("{time}", "[时间]");
            value = value.replace("{what}", "");
            value = value.replace("{people}", "");

            return value;
        }

        return "";
    }

    /**
     * 
     * @Description: 获取异常代取短信已填参数
     * @Parameters @return String
     */
    public String getDepositMessageParams()
    {
        // Same layout as getFailMessageParams: the first pickup template's id followed by one
        // comma-led field per param. The place field differs by template type.
        if (Globel.ivrTemplatesPickup != null && Globel.ivrTemplatesPickup.size() > 0)
        {
            IVRTemplate template = null;
            for (IVRTemplate templateTemp : Globel.ivrTemplatesPickup)
            {
                template = templateTemp;

                break;
            }

            if (template == null)
                return "";

            String[] params = template.getParams();

            String values = template.getId();

            for (int i = 0; i < params.length; i++)
            {
                String param = params[i];
                if (StringUtil.isNullorEmpty(param))
                    continue;
                else if ("what".equals(param))
                    continue;
                else if ("people".equals(param))
                    continue;
                else if ("place".equals(param))
                {
                    // For types other than 3, the place sent is hiddenFlag and not the box text.
                    // For type 3 it is the box text passed through number2WideChar.
                    if (3 != this.template.getType())
                        values += "," + hiddenFlag.getText().toString();
                    else
                        values += "," + StringUtil.number2WideChar(placeEdit.getText().toString());
                }
                else if ("time".equals(param))
                    values += "," + StringUtil.number2WideChar(timeEdit.getText().toString());
                else if ("city".equals(param))
                    values += "," + fromCityEdit.getText().toString();
                else if ("goods".equals(param))
                    values += "," + goodsEdit.getText().toString();
                else if ("number".equals(param))
                    values += "," + StringUtil.number2WideChar(numberEdit.getText().toString());
                else if ("receiver".equals(param))
                    values += "," + receiverEdit.getText().toString();

                else if ("phone".equals(param))
                    values += "," + (Globel.courier != null ? Globel.courier.mphone : "");
                else if ("company".equals(param) || "company2".equals(param))
                    values += ","
                              + PrefsUtil.read(getContext(), "userCompany", "快递公司");
                else if ("courier".equals(param))
                    values += ",";
                else if ("flag".equals(param))
                {
                    Date now = new Date();
                    values += "," + now.getHours() + ":"
                              + (now.getMinutes() > 9 ? "" + now.getMinutes() : "0" + now.getMinutes());
                }
            }

            return values;
        }

        return "";
    }

    /**
     * 
     * @Description: 将输入框的值写回模板对应参数并刷新显示
     * @Parameters @param view
     * @Return void
     */
    private void applyEditedValue(EditText view)
    {
        // Returns when the box has no tag, when there is no template, or when params and values
        // are missing or differ in length. This keeps the index i below valid for both arrays.
        if (view.getTag() == null || template == null
            || template.getParams() == null || template.getValues() == null
            || template.getParams().length != template.getValues().length)
            return;

        view.getText().toString();

        for (int i = 0; i < template.getParams().length; i++)
        {
            // Only the first param whose name equals the box's tag is updated, because the loop
            // breaks after handling it.
            if (!((String) view.getTag()).equals(template.getParams()[i]))
                continue;

            if (!view.getText().toString().equals(template.getValues()[i]))
            {
                if (!"time".equals(template.getParams()[i]))
                {
                    "place".equals(template.getParams()[i]);
                }
            }

            // For place with a non-empty hiddenFlag, the value is stored as "text|flag". Otherwise
            // the plain text is stored and the deposit box is unchecked.
            if ("place".equals(template.getParams()[i]))
            {
                if (!StringUtil.isNullorEmpty(hiddenFlag.getText().toString()))
                {
                    // For example, box "Gate" with hiddenFlag "F" stores "Gate|F".
                    // refreshTemplateViews later splits that value back into the box and
                    // hiddenFlag.
                    template.getValues()[i] = view.getText().toString() + "|"
                                              + hiddenFlag.getText().toString();

                    // setChecked fires the checked-change listener only when the state actually
                    // changes. The text is also set on the next lines for the case where the box
                    // was already checked.
                    depositMessageCheck.setChecked(true);
                    ((View) depositMessageText.getParent().getParent()).setVisibility(View.VISIBLE);
                    depositMessageText.setText(getDepositMessage());
                }
                else
                {
                    template.getValues()[i] = view.getText().toString();

                    depositMessageCheck.setChecked(false);
                    ((View) depositMessageText.getParent().getParent()).setVisibility(View.GONE);
                    depositMessageText.setText("");
                }
            }
            else
                template.getValues()[i] = view.getText().toString();

            // A full refresh redraws the preview with the new value. Because it calls
            // updateCompany, it also rewrites the company and courier entries of values.
            refreshTemplateViews();
            break;
        }

        ((View) failMessageCheck.getParent().getParent()).setVisibility(View.GONE);
        ((View) depositMessageText.getParent().getParent()).setVisibility(View.GONE);        
    }

    /**
     * Builds the header text from the template header by replacing company and courier
     * placeholders, and writes those names into values. It then syncs the two message previews
     * with their check boxes.
     */
    public void updateCompany()
    {
        // The header comes from getTemplateHeader, and the header row's visibility comes from
        // getHeader in refreshTemplateViews. When this is empty, the header text is left
        // unchanged.
        String header = template.getTemplateHeader();
        if (!StringUtil.isNullorEmpty(header))
        {
            if (template.getParams() != null)
            {
                for (int i = 0; i < template.getParams().length; i++)
                {
                    String param = template.getParams()[i];

                    if (StringUtil.isNullorEmpty(param))
                        continue;

                    if ("what".equals(param))
                    {

                    }
                    else if ("people".equals(param))
                    {

                    }
                    else if ("place".equals(param))
                    {

                    }
                    else if ("time".equals(param))
                    {

                    }

                    else if ("company".equals(param) || "company2".equals(param))
                    {
                        String company = PrefsUtil.read(getContext(), "userCompany", "快递公司");
                        // An empty stored company, or the default 快递公司, is replaced with the
                        // courier's company and saved to prefs, so later reads find the real name.
                        if (StringUtil.isNullorEmpty(company) || "快递公司".equals(company))
                        {
                            company = Globel.courier.getCompany();
                            PrefsUtil.write(getContext(), "userCompany", company);
                        }

                        header = header.replace("{" + param + "}", company);
                        template.getValues()[i] = company;
                    }
                    else if ("courier".equals(param))
                    {
                        // Like the content, the header shows the courier's uname, or empty when
                        // Globel.courier is null.
                        header = header.replace("{" + param + "}", Globel.courier != null ? Globel.courier
                            .getUname() : "");
                        template.getValues()[i] = Globel.courier != null ? Globel.courier.getUname()
                            : "";
                    }
                }
            }

            this.header.setText(header);
        }

        // Re-reads the fail message on every refresh, so the preview follows the current template
        // type.
        if (failMessageCheck.isChecked())
        {
            failMessageText.setText(getFailMessage());
            ((View) failMessageText.getParent()).setVisibility(View.VISIBLE);
        }
        else
        {
            failMessageText.setText(null);
            failMessageText.setTag(null);
            ((View) failMessageText.getParent()).setVisibility(View.GONE);
        }

        // The deposit preview is filled only when the box is checked and a hidden flag exists. For
        // a place without "|flag", it is cleared.
        if (depositMessageCheck.isChecked()
            && !StringUtil.isNullorEmpty(hiddenFlag.getText().toString()))
        {
            depositMessageText.setText(getDepositMessage());
            ((View) depositMessageText.getParent()).setVisibility(View.VISIBLE);
            ((View) depositMessageText.getParent().getParent()).setVisibility(View.VISIBLE);
        }
        else
        {
            depositMessageText.setText(null);
            depositMessageText.setTag(null);
            ((View) depositMessageText.getParent().getParent()).setVisibility(View.GONE);
        }

        ((View) failMessageCheck.getParent().getParent()).setVisibility(View.GONE);
        ((View) depositMessageText.getParent().getParent()).setVisibility(View.GONE);       
    }
}

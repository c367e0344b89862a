/*
 * Shows the device contacts in a list with an alphabet side bar and returns the picked contact's
 * phone number as the callback key and name as its data. Contacts come from the ContactManager
 * cache when it has entries. Otherwise ContactFetcher loads them behind a progress dialog; they
 * are given index letters, sorted, saved to the cache and shown. Only the static show can create
 * the popup, keeping one shared instance per activity that dismiss clears.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvobex.expresscoming.R;
import com.syvobex.expresscoming.common.Globel;
import com.syvobex.expresscoming.component.contact.Contact;
import com.syvobex.expresscoming.component.contact.ContactAdapter;
import com.syvobex.expresscoming.component.contact.ContactComparator;
import com.syvobex.expresscoming.component.contact.ContactFetcher;
import com.syvobex.expresscoming.component.contact.ContactManager;
import com.syvobex.expresscoming.component.contact.PinyinHelper;
import com.syvobex.expresscoming.component.contact.SideBar;
import com.syvobex.expresscoming.util.AppUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactPickerPopup extends PopupWindow {
    private static final String TAG = "LoginPopup";

    public static final String KEY_CONFIRM = "1";

    String registerLabel = "注册";
    private Activity activity;
    private View contentView;
    ResultCallback callback;

    private ListView contactsListView;
    private SideBar sideBar;
    private ContactAdapter contactsAdapter;
    private ContactFetcher contactFetcher;

    private static ContactPickerPopup instance = null;
    private ContactManager contactCache;

    /**
     * initViews must come before loading, since both loading paths fill contactsAdapter, which it
     * creates.
     */
    private ContactPickerPopup(Activity context, ResultCallback callback) {
        contentView = ((LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_contacts_layout, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new BitmapDrawable());

        this.activity = context;
        this.callback = callback;

        initViews();
        setupPlaceholder();

        contactCache = ContactManager.getInstance();
        // With a non-empty cache, the stored list is shown directly and the system is not queried.
        if (!contactCache.isEmpty()) {
            Log.d(TAG, "mCache");
            loadCachedContacts();
        } else {
            // need to fetch from android system
            Log.d(TAG, "queryContactInfo");
            fetchContacts();
        }

        PopupLifecycleListener.onPopupCreate(this);
    }

    public static void show(Activity context, ResultCallback callback) {
        if (instance == null || instance.activity != context) {
            instance = new ContactPickerPopup(context, callback);
        }

        instance.displayPopup();
    }

    private void displayPopup() {
        if (!this.isShowing()) {
            this.showAtLocation(activity.getWindow().getDecorView(), Gravity.CLIP_VERTICAL, 0, AppUtil.getStatusBarHeight(activity));
        }
    }

    @Override
    public void dismiss() {
        PopupLifecycleListener.onPopupDismiss(this);

        super.dismiss();
        if (instance != null) {
            instance = null;
        }
    }

    private void initViews() {
        contactsListView = contentView.findViewById(R.id.contacts_listview);
        sideBar = contentView.findViewById(R.id.sidrbar);
        sideBar.setTextView((TextView) contentView.findViewById(R.id.dialog));

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // The side bar letter is looked up by its first character; -1 means no section
                // starts with it, so the list is left where it is.
                int position = contactsAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    contactsListView.setSelection(position);
                }
            }
        });

        // The adapter starts empty and is filled later through updateListView. A selection
        // dismisses the popup even when no callback was given.
        contactsAdapter = new ContactAdapter(activity, new ArrayList<Contact>(), new ContactAdapter.SelectListener() {
            @Override
            public void onSelected(String name, String telNo) {
                if (callback != null) {
                    callback.execute(telNo, name);
                }
                dismiss();
            }
        });
        contactsListView.setAdapter(contactsAdapter);

        TextView tvTitle = contentView.findViewById(R.id.tvAppTitle);
        tvTitle.setText("选择被邀请人");

        ImageView ivLogo = contentView.findViewById(R.id.ivLogo);
        // The logo's parent view acts as a close button and returns nothing to the callback.
        View logoContainer = (View)ivLogo.getParent();
        logoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void setupPlaceholder() {
    }

    private void loadCachedContacts() {
        contactsAdapter.updateListView(contactCache.getCacheList());
    }

    private void fetchContacts() {
        // The dialog is shown before the fetch starts and stopped in the completion listener,
        // whether or not any contacts came back.
        Globel.startProgressDialog(activity, "", "联系人读取中...");
        contactFetcher = new ContactFetcher();
        contactFetcher.start(activity, new ContactFetcher.OnFetchCompleteListener() {
            @Override
            public void onFetcherContactsComplete(final List<Contact> list) {
                Globel.stopProgressDialog();

                // Sorting runs in the listener's thread. Saving to the cache and updating the
                // adapter are posted with runOnUiThread.
                if (list != null && list.size() > 0) {
                    sortByPinyin(list);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // copy the fetched contacts into a new list before caching them
                            List<Contact> newList = new ArrayList<>();
                            for (Contact info : list) {
                                Log.d("runOnUiThread info", info.toString());
                                newList.add(info);
                            }
                            contactCache.save(newList);
                            loadCachedContacts();
                        }
                    });

                } else {
                    // A null or empty result saves nothing to the cache, so the next popup fetches
                    // again.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            }
        });
    }

    /**
     * Gives each contact an index letter and sorts the list in place. An existing letter is kept;
     * otherwise one is built from the name with PinyinHelper. Characters other than A–Z and a–z
     * are removed. When nothing remains, for example a stored letter of "12", the contact gets
     * "#".
     */
    private void sortByPinyin(List<Contact> list) {
        ContactComparator comparator = new ContactComparator();
        for (int i = 0; i < list.size(); i++) {
            String pinyin = list.get(i).getLetter(); // 如果设置过拼音时
            if (pinyin == null) {
                pinyin = PinyinHelper.getPinyin(list.get(i).getName(), "");
            }
            // 过滤特殊字符
            pinyin = pinyin.replaceAll("[^a-zA-Z]", "");
            if (!"".equals(pinyin)) {
                // The whole stripped string is upper-cased, not just its first character. For
                // example, "ab(1)" becomes "AB".
                String letters = pinyin.toUpperCase();

                list.get(i).setLetter(letters.toUpperCase());
            } else {
                list.get(i).setLetter("#");
            }
        }

        Collections.sort(list, comparator); // 基于拼音字母排序
    }

}

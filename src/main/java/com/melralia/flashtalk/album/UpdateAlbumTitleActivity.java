/*
 * Edits an album home's title, description and link URL, prefilled from the launching intent, and
 * saves them with a SaveAlbumHomeRequestData request. initValue reads the extras and initView
 * binds the three EditTexts. initListener and onAfterCreateView then need those bound views: the
 * first attaches a LengthLimitWatcher to each field, and the second fills the fields and focuses
 * one. Every text change recolours the title-bar complete text from isInputEmpty and
 * hasUnsavedChanges. A save response updates the local database, replaces the stored title and
 * description with the server's values, and finish hands them back to the caller.
 */
package com.melralia.flashtalk.album;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.melralia.flashtalk.BaseActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.net.data.AlbumHome;
import com.melralia.flashtalk.net.data.SaveAlbumHomeRequestData;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.TitleView;

/**
 * 앨범 제목,내용 변경 액티비티
 *
 */
public class UpdateAlbumTitleActivity extends BaseActivity {
    private static final String TAG = UpdateAlbumTitleActivity.class.getSimpleName();

    /**
     * Values of the album_home_title_click_txt extra that choose which field showAlbumHomeInfo
     * focuses; CLICK_TITLE is also the default when the extra is absent.
     */
    public static final int CLICK_DESCRIPTION = 2;
    public static final int CLICK_LINK_URL = 3;
    public static final int CLICK_TITLE = 1;

    private EditText titleEditText;

    /**
     * 앨범 설명 EditText
     */
    private EditText descriptionEditText;

    private EditText linkUrlEditText;
    /**
     * Values the screen opened with. hasUnsavedChanges compares the inputs against them, and after
     * a save onResponse replaces title and description with the server's values for finish to
     * return.
     */
    private String title;
    private String description;
    private String linkUrl;
    private int titleClickType;
    /**
     * Set only in onResponse; finish attaches a result only when it is true.
     */
    private boolean saved = false;

    public UpdateAlbumTitleActivity() {
        new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                boolean z = UpdateAlbumTitleActivity.this.isInputEmpty();
                if (!z) {
                    z = !UpdateAlbumTitleActivity.this.hasUnsavedChanges();
                }
                UpdateAlbumTitleActivity.this.updateRightButton(z);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
        };
    }

    /**
     * Title and description are sent as typed, without trimming. The caller passes null for an
     * empty link field, or the trimmed link that getValidLinkUrl accepted. The reply arrives in
     * onResponse.
     */
    private void requestSaveAlbumHome(String str) {
        Logger.d(TAG, "requestSaveAlbumHome()");
        String inputTitle = this.titleEditText.getText().toString();
        String inputDescription = this.descriptionEditText.getText().toString();
        SaveAlbumHomeRequestData saveAlbumHomeRequestData = new SaveAlbumHomeRequestData();
        saveAlbumHomeRequestData.setMemberId(this.mProfile.getMemberId());
        saveAlbumHomeRequestData.setTitle(inputTitle);
        saveAlbumHomeRequestData.setcText(inputDescription);
        saveAlbumHomeRequestData.setLinkUrl(Utils.getString(str));
        requestData(saveAlbumHomeRequestData);
    }

    /**
     * True shows the complete text in the disable colour and false in the blue selector. Only the
     * colour changes, so onClickTitleRightTxt still makes its own empty and unchanged checks.
     */
    private void updateRightButton(boolean z) {
        TitleView.RightViewInfo rightViewInfo;
        if (z) {
            rightViewInfo = new TitleView.RightViewInfo(TitleView.RightViewType.Text, R.string.complete_txt, Utils.getColorStateList(this, R.color.txt_base_disable_color));
        } else {
            rightViewInfo = new TitleView.RightViewInfo(TitleView.RightViewType.Text, R.string.complete_txt, Utils.getColorStateList(this, R.color.base_text_selector_blue));
        }
        this.mTitleView.updateRightView(rightViewInfo);
    }

    private String getValidLinkUrl() {
        String inputLinkUrl = this.linkUrlEditText.getText().toString();
        if (TextUtils.isEmpty(inputLinkUrl)) {
            return null;
        }
        String trim = inputLinkUrl.trim();
        String url = trim;
        if (!trim.startsWith("http://") && !trim.startsWith("https://")) {
            url = "http://" + trim;
        }
        if (Utils.isValidUrl(url)) {
            return trim;
        }
        return null;
    }

    /**
     * True when any of the three fields differs from its opening value. Both sides go through
     * Utils.getString before equals and nothing is trimmed, so adding only a trailing space counts
     * as a change.
     */
    private boolean hasUnsavedChanges() {
        String inputTitle = this.titleEditText.getText().toString();
        String inputDescription = this.descriptionEditText.getText().toString();
        String inputLinkUrl = this.linkUrlEditText.getText().toString();
        if (!Utils.getString(this.title).equals(Utils.getString(inputTitle)) || !Utils.getString(this.description).equals(Utils.getString(inputDescription))) {
            return true;
        }
        return !Utils.getString(this.linkUrl).equals(Utils.getString(inputLinkUrl));
    }

    /**
     * True only when all three fields are blank after trimming; one non-blank field makes the
     * input non-empty.
     */
    private boolean isInputEmpty() {
        String inputTitle = this.titleEditText.getText().toString();
        String inputDescription = this.descriptionEditText.getText().toString();
        String inputLinkUrl = this.linkUrlEditText.getText().toString();
        if (TextUtils.isEmpty(inputTitle.trim()) && TextUtils.isEmpty(inputDescription.trim()) && TextUtils.isEmpty(inputLinkUrl.trim())) {
            return true;
        }
        return false;
    }

    private void showAlbumHomeInfo() {
        // Cuts the opening values to the limits LengthLimitWatcher uses (250 for the title, 200
        // for the description and link) before they are shown. For example, a 300-character title
        // keeps its first 250 characters, and the cut value also becomes the baseline for
        // hasUnsavedChanges.
        if (Utils.getString(this.title).length() > 250) {
            this.title = this.title.substring(0, 250);
        }
        if (Utils.getString(this.description).length() > 200) {
            this.description = this.description.substring(0, 200);
        }
        if (Utils.getString(this.linkUrl).length() > 200) {
            this.linkUrl = this.linkUrl.substring(0, 200);
        }
        this.titleEditText.setText(this.title);
        this.descriptionEditText.setText(this.description);
        this.linkUrlEditText.setText(this.linkUrl);
        // Focuses the field the caller chose and puts the caret at its end; any value other than
        // 1, 2 or 3 leaves focus as it is.
        int i = this.titleClickType;
        if (i != 1) {
            if (i != 2) {
                if (i == 3) {
                    this.linkUrlEditText.requestFocus();
                    this.linkUrlEditText.setSelection(this.linkUrlEditText.length());
                    return;
                }
                return;
            }
            this.descriptionEditText.requestFocus();
            this.descriptionEditText.setSelection(this.descriptionEditText.length());
            return;
        }
        this.titleEditText.requestFocus();
        this.titleEditText.setSelection(this.titleEditText.length());
    }

    @Override // android.app.Activity
    public void finish() {
        // -1 is Activity.RESULT_OK; the link URL is not part of the result.
        if (this.saved) {
            Intent intent = new Intent();
            intent.putExtra("album_home_title", this.title);
            intent.putExtra("album_home_description", this.description);
            setResult(-1, intent);
        }
        super.finish();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_update_album_title;
    }

    @Override
    protected void initListener() {
        super.initListener();
        this.titleEditText.addTextChangedListener(new LengthLimitWatcher(this.titleEditText));
        this.descriptionEditText.addTextChangedListener(new LengthLimitWatcher(this.descriptionEditText));
        this.linkUrlEditText.addTextChangedListener(new LengthLimitWatcher(this.linkUrlEditText));
    }

    @Override
    protected void initValue() {
        super.initValue();
        Intent intent = getIntent();
        this.title = intent.getStringExtra("album_home_title");
        this.description = intent.getStringExtra("album_home_description");
        this.linkUrl = intent.getStringExtra("album_home_link_url");
        this.titleClickType = intent.getIntExtra("album_home_title_click_txt", CLICK_TITLE);
    }

    @Override
    protected void initView() {
        super.initView();
        this.titleEditText = (EditText) findViewById(R.id.album_tmplt_title_et_txt);
        this.descriptionEditText = (EditText) findViewById(R.id.album_tmplt_description_et_txt);
        this.linkUrlEditText = (EditText) findViewById(R.id.web_site_et_txt);
    }

    @Override
    protected void onAfterCreateView() {
        // Starts in the blue colour; each later text change recomputes it through
        // LengthLimitWatcher.
        updateRightButton(false);
        showAlbumHomeInfo();
    }

    @Override
    public void onBackPressed() {
        // With edits, asks first through a dialog tagged input_album_title, which onEtcButtonClick
        // handles; without edits, leaves directly.
        if (hasUnsavedChanges()) {
            showDialog(new int[]{R.string.update_album_home_title_finish_title, R.string.update_album_home_title_finish_description}, new int[]{R.string.out_txt, R.string.stay_txt}, "input_album_title");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClickTitleBackLayout() {
        // Same check as onBackPressed, for the title-bar back control.
        if (hasUnsavedChanges()) {
            showDialog(new int[]{R.string.update_album_home_title_finish_title, R.string.update_album_home_title_finish_description}, new int[]{R.string.out_txt, R.string.stay_txt}, "input_album_title");
        } else {
            super.onClickTitleBackLayout();
        }
    }

    @Override
    public void onClickTitleRightTxt() {
        super.onClickTitleRightTxt();
        // Empty input shows a toast and unchanged input does nothing. A changed form saves with a
        // null link when the link field is empty. It shows an alert toast when getValidLinkUrl
        // rejects the link, and otherwise saves with the trimmed link.
        if (!isInputEmpty()) {
            if (hasUnsavedChanges()) {
                if (TextUtils.isEmpty(this.linkUrlEditText.getText().toString())) {
                    requestSaveAlbumHome(null);
                    return;
                }
                String validLinkUrl = getValidLinkUrl();
                if (TextUtils.isEmpty(validLinkUrl)) {
                    ToastMsgUtils.showCustom(this, R.string.album_home_link_url_alert_msg);
                    return;
                } else {
                    requestSaveAlbumHome(validLinkUrl);
                    return;
                }
            }
            return;
        }
        ToastMsgUtils.showCustom(this, R.string.no_content_for_scroll);
    }

    @Override
    public void onEtcButtonClick(int i, DialogFragment dialogFragment) {
        super.onEtcButtonClick(i, dialogFragment);
        // Button 0 dismisses and finishes without saving, so saved stays false and no result is
        // set; button 1 only dismisses and keeps the screen open.
        if (dialogFragment.getTag().equals("input_album_title")) {
            if (i == 0) {
                dialogFragment.dismiss();
                finish();
            } else if (i == 1) {
                dialogFragment.dismiss();
            }
        }
    }

    @Override
    public <T> void onResponse(int i, T t) {
        super.onResponse(i, t);
        // The returned album home is written to the local database for the member, and its title
        // and text replace the stored values before finish returns them. saved is set even when
        // getResultData() is null, and then finish returns the values the screen opened with.
        if (t instanceof SaveAlbumHomeRequestData) {
            SaveAlbumHomeRequestData saveAlbumHomeRequestData = (SaveAlbumHomeRequestData) t;
            if (saveAlbumHomeRequestData.getResultData() != null) {
                ToastMsgUtils.showCustom(this, R.string.saved_msg);
                AlbumHome albumHome = saveAlbumHomeRequestData.getResultData().getAlbumHome();
                DBMgr.getInstance().updateAlbumHome(albumHome, this.mProfile.getMemberId());
                this.title = albumHome.getTitle();
                this.description = albumHome.getcText();
                sendEventReport("사진앨범", "앨범홈_타이틀수정");
            }
            this.saved = true;
            finish();
        }
    }

    /**
     * Enforces a length limit picked by the watched EditText's id and keeps the complete-button
     * colour in sync after each edit.
     */
    private class LengthLimitWatcher implements TextWatcher {
        EditText editText;

        LengthLimitWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            Logger.d(TAG, "kht afterTextChanged() ");
            // Grey when every field is blank or nothing differs from the opening values, blue
            // otherwise.
            boolean isInputEmpty = UpdateAlbumTitleActivity.this.isInputEmpty();
            boolean z = true;
            if (isInputEmpty) {
                UpdateAlbumTitleActivity.this.updateRightButton(z);
                return;
            }
            if (UpdateAlbumTitleActivity.this.hasUnsavedChanges()) {
                z = false;
            }
            UpdateAlbumTitleActivity.this.updateRightButton(z);
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            Logger.d(UpdateAlbumTitleActivity.TAG, "kht beforeTextChanged() start: " + i + ", count: " + i2 + ", after: " + i3);
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            String str;
            int maxLength;
            Logger.d(UpdateAlbumTitleActivity.TAG, "kht onTextChanged() " + charSequence);
            Logger.d(UpdateAlbumTitleActivity.TAG, "kht onTextChanged() start: " + i);
            Logger.d(UpdateAlbumTitleActivity.TAG, "kht onTextChanged() before: " + i2);
            Logger.d(UpdateAlbumTitleActivity.TAG, "kht onTextChanged() count: " + i3);
            // 250 for the title, 200 for the description and link, 0 for any other id.
            int id = this.editText.getId();
            if (id == R.id.album_tmplt_title_et_txt) {
                maxLength = 250;
            } else if (id == R.id.album_tmplt_description_et_txt || id == R.id.web_site_et_txt) {
                maxLength = 200;
            } else {
                maxLength = 0;
            }
            if (charSequence.length() > maxLength) {
                String text = charSequence.toString();
                // When an edit pushes the text past maxLength and inserted more than it removed,
                // the text is rebuilt. It keeps the part before start, the first 'before' new
                // characters and everything after start+count, so the length returns to its
                // pre-edit value. Example: with 248 characters, 5 pasted at start 248 with before
                // 0 give 253; the rebuild keeps text[0,248) and text[253,), restoring the 248
                // characters with the caret at 248.
                if (i2 < i3) {
                    String substring = text.substring(0, i);
                    str = substring + text.substring(i, i + i2) + text.substring((i3 - i2) + i + i2);
                    // setText fires this watcher again. The rebuilt text has the pre-edit length,
                    // so the nested call trims nothing more when that length was within the limit.
                    this.editText.setText(str);
                    this.editText.setSelection(i + i2);
                } else {
                    // The text itself is left unchanged here; only the caret moves to maxLength.
                    str = text.substring(0, maxLength);
                    this.editText.setSelection(str.length());
                }
            }
        }
    }
}

/*
 * Renames an album template. The AlbumTmplt parcel from the intent fills a single name field
 * limited to 15 characters. OK copies the template's fields into a SaveAlbumTmpltRequestData with
 * the edited name, and cancel closes the screen. When the response carries result data, the
 * returned template is written to the local database for the member, a toast is shown and the
 * screen closes; without result data the screen stays open.
 */
package com.melralia.flashtalk.album;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melralia.flashtalk.BaseActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.net.data.AlbumTmplt;
import com.melralia.flashtalk.net.data.SaveAlbumTmpltRequestData;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;

/**
 * 템플릿 이름 변경 액티비티
 *
 */
public class UpdateAlbumTmpltTitleActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = UpdateAlbumTmpltTitleActivity.class.getSimpleName();

    /**
     * Parcel read in initValue; onClick writes the edited name into it before the save request.
     */
    private AlbumTmplt tmplt;

    private EditText nameEditText;

    private TextView okButton;

    private TextView cancelButton;

    /**
     * Apart from the name set in onClick, the sequence, title, text, album type, open type and
     * sort go back exactly as received, along with the current member id.
     */
    private void requestSaveAlbum(AlbumTmplt albumTmplt) {
        Logger.d(TAG, "requestSaveAlbum()");
        long albumTmpleteSeq = albumTmplt.getAlbumTmpleteSeq();
        String name = albumTmplt.getName();
        String title = albumTmplt.getTitle();
        String cText = albumTmplt.getcText();
        String albumType = albumTmplt.getAlbumType();
        String albumOpenType = albumTmplt.getAlbumOpenType();
        int sort = albumTmplt.getSort();
        SaveAlbumTmpltRequestData saveAlbumTmpltRequestData = new SaveAlbumTmpltRequestData();
        saveAlbumTmpltRequestData.setAlbumTmpleteSeq(albumTmpleteSeq);
        saveAlbumTmpltRequestData.setMemberId(this.mProfile.getMemberId());
        saveAlbumTmpltRequestData.setName(name);
        saveAlbumTmpltRequestData.setTitle(title);
        saveAlbumTmpltRequestData.setcText(cText);
        saveAlbumTmpltRequestData.setAlbumType(albumType);
        saveAlbumTmpltRequestData.setAlbumOpenType(albumOpenType);
        saveAlbumTmpltRequestData.setSort(sort);
        requestData(saveAlbumTmpltRequestData);
    }

    /**
     * A null template leaves the field as laid out; either way the caret goes to the end and the
     * field takes focus. Names over 15 characters are cut, so a 20-character name keeps its first
     * 15.
     */
    private void showName(AlbumTmplt albumTmplt) {
        if (albumTmplt != null) {
            String string = Utils.getString(albumTmplt.getName());
            if (string.length() > 15) {
                string = string.substring(0, 15);
            }
            this.nameEditText.setText(string);
        }
        this.nameEditText.setSelection(this.nameEditText.length());
        this.nameEditText.requestFocus();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_change_album_tmplt_name;
    }

    @Override
    protected void initListener() {
        super.initListener();
        this.nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                Logger.d(UpdateAlbumTmpltTitleActivity.TAG, "kht onTextChanged() " + charSequence);
                Logger.d(UpdateAlbumTmpltTitleActivity.TAG, "kht onTextChanged() start: " + start);
                Logger.d(UpdateAlbumTmpltTitleActivity.TAG, "kht onTextChanged() before: " + before);
                Logger.d(UpdateAlbumTmpltTitleActivity.TAG, "kht onTextChanged() count: " + count);
                // Same limit logic as LengthLimitWatcher with a maximum of 15. Pasting 4
                // characters with before 0 at start 13 into a 13-character name gives 17. The
                // rebuild keeps text[0,13) and text[17,), restoring the 13 characters with the
                // caret at 13.
                if (charSequence.length() > 15) {
                    String text = charSequence.toString();
                    if (before < count) {
                        String substring = text.substring(0, start);
                        String str = substring + text.substring(start, start + before) + text.substring((count - before) + start + before);
                        UpdateAlbumTmpltTitleActivity.this.nameEditText.setText(str);
                        UpdateAlbumTmpltTitleActivity.this.nameEditText.setSelection(start + before);
                        return;
                    }
                    // Here the text is left unchanged and only the caret moves to position 15.
                    String limitedText = text.substring(0, 15);
                    UpdateAlbumTmpltTitleActivity.this.nameEditText.setSelection(limitedText.length());
                }
            }
        });
        this.okButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
    }

    @Override
    protected void initValue() {
        super.initValue();
        this.tmplt = getIntent().getParcelableExtra("album_tmplt_data");
    }

    @Override
    protected void initView() {
        super.initView();
        this.nameEditText = (EditText) findViewById(R.id.album_tmplt_name_et_txt);
        this.okButton = (TextView) findViewById(R.id.ok_btn_txt);
        this.cancelButton = (TextView) findViewById(R.id.cancel_btn_txt);
    }

    @Override
    protected void onAfterCreateView() {
        showName(this.tmplt);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Cancel finishes without a request; OK sends the name as typed, untrimmed and possibly
        // empty.
        if (id != R.id.cancel_btn_txt) {
            if (id == R.id.ok_btn_txt) {
                String obj = this.nameEditText.getText().toString();
                this.tmplt.setName(obj);
                requestSaveAlbum(this.tmplt);
                return;
            }
            return;
        }
        finish();
    }

    @Override
    public <T> void onResponse(int i, T t) {
        super.onResponse(i, t);
        if (t instanceof SaveAlbumTmpltRequestData) {
            SaveAlbumTmpltRequestData saveAlbumTmpltRequestData = (SaveAlbumTmpltRequestData) t;
            // Only a response with result data updates the database and closes the screen.
            if (saveAlbumTmpltRequestData.getResultData() != null) {
                AlbumTmplt albumTmplt = saveAlbumTmpltRequestData.getResultData().getAlbumTmplt();
                DBMgr.getInstance().updateAlbumTmplt(albumTmplt, this.mProfile.getMemberId());
                ToastMsgUtils.showCustom(this, R.string.applied_msg);
                finish();
            }
        }
    }
}

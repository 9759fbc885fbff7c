/*
 * A list footer without ads: it inflates list_footer_term, sends the more button to an owner
 * listener and opens web pages or an email from four link texts through Utils. The more section is
 * hidden at construction and appears only after showMoreSeeBtn(true).
 */
package com.melralia.flashtalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.melralia.flashtalk.R;
import com.melralia.flashtalk.util.Utils;

public class ListFooterTerm extends LinearLayout implements
        View.OnClickListener {

    /**
     * Lets the owner react to the more button; it is not called while no listener is set.
     */
    public interface OnClickMoreSeeListener {
        public void onClickMoreSee();
    }

    private Context context;
    private LayoutInflater inflater;
    private Button moreSeeButton;
    private OnClickMoreSeeListener moreSeeListener;

    public ListFooterTerm(Context context) {
        this(context, null);
    }

    public ListFooterTerm(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.setClickable(true);

        // 각 뷰 inflate
        inflateViews();

        // 클릭 리스너 바인드
        bindClickListeners();

        // Hides the more section by default; the owner must enable it explicitly.
        showMoreSeeBtn(false);
    }

    /**
     * moreSeeButton is assigned in inflateViews, so this has to run after it or the first call
     * throws.
     */
    private void bindClickListeners() {
        moreSeeButton.setOnClickListener(this);

        findViewById(R.id.footer_txt1).setOnClickListener(this);
        findViewById(R.id.footer_txt2).setOnClickListener(this);
        findViewById(R.id.footer_txt3).setOnClickListener(this);
        findViewById(R.id.footer_txt4).setOnClickListener(this);
    }

    private void inflateViews() {
        this.inflater.inflate(R.layout.list_footer_term, this);

        moreSeeButton = (Button) findViewById(R.id.more_see_btn);

    }

    @Override
    public void onClick(View view) {
        // Routes by view id, so each id here must match the one bound in bindClickListeners to
        // have an effect.
        switch (view.getId()) {
            case R.id.more_see_btn:
                if (moreSeeListener != null) {
                    moreSeeListener.onClickMoreSee();
                }
                break;
            case R.id.footer_txt1:
                Utils.startWeb(context, context.getString(R.string.web_site_heyup));
                break;
            case R.id.footer_txt2:
                Utils.startEmail(context, context.getString(R.string.store_all_footer_txt4), "",
                        context.getString(R.string.store_all_footer_txt4));
                break;
            case R.id.footer_txt3:
                Utils.startWeb(context, context.getString(R.string.web_site_terms));
                break;
            case R.id.footer_txt4:
                Utils.startWeb(context, context.getString(R.string.web_site_join));
                break;

            default:
                break;
        }
    }

    public void setOnClickMoreSeeListener(final OnClickMoreSeeListener listener) {
        moreSeeListener = listener;
    }

    /**
     * Toggles the enclosing more_see_layout, which also hides the button inside it.
     */
    public void showMoreSeeBtn(final boolean visible) {
        findViewById(R.id.more_see_layout).setVisibility(
                visible ? View.VISIBLE : View.GONE);
    }

}

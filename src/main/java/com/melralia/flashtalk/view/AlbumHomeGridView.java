/*
 * Shows one album cell in a grid: a thumbnail loaded through Universal Image Loader, a like count,
 * a new-article badge and a pin mark for albums with sort zero. The constructor first sets up
 * image options and thumbnail sizes, then inflates the layout into itself, then attaches the click
 * listener. That order matters because the listener needs the inflated text view. updateView
 * rebinds the cell to an album and position, and taps on the like count are reported to the
 * listener with that album.
 */
package com.melralia.flashtalk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.net.data.Album;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;

public class AlbumHomeGridView extends BaseFrameLayout implements View.OnClickListener
{
    private static final String TAG = AlbumHomeGridView.class.getSimpleName();

    private Context context;

    private FrameLayout contentLayout;

    /**
     * Position of the album last bound; it picks the thumbnail size and is stored as a tag on the
     * child views.
     */
    private int position;

    private ImageView imageView;
    private ImageView topHoldImage;

    private DisplayImageOptions displayOptions;

    private TextView likeCountText;
    private ImageView newBadgeImage;

    private OnAlbumHomeGridViewListener listener;

    /**
     * Album from the last updateView call; null until then, and it is what a like-count tap
     * reports.
     */
    private Album album;

    /**
     * Thumbnail widths in pixels derived from the display width: one third for normal cells, two
     * thirds for the first cell.
     */
    private int largeThumbWidth;

    private int thumbWidth;

    private void initListener()
    {
        this.likeCountText.setOnClickListener(this);
    }


    public interface OnAlbumHomeGridViewListener
    {
        public void onClickLikeCountTxt(Album album);
    }


    public AlbumHomeGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.context = context;

        initValue();
        initView();
        initListener();
    }

    private void cancelDisplayTask()
    {
        // Stops any image load still pending for this image view, so a late download does not land
        // in the cell after its drawing cache is destroyed.
        ImageLoader.getInstance().cancelDisplayTask(this.imageView);
    }

    private void loadAlbumImage(String path)
    {
        ImageLoader.getInstance().displayImage(path, this.imageView, this.displayOptions);
    }

    private void initValue()
    {
        // Images are kept in memory and on disk, and a transparent drawable fills the view while
        // loading.
        this.displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.transparent)
                .build();

        // With a display width of 1080, thumbWidth is 360 and largeThumbWidth is 360 times 2,
        // which is 720.
        thumbWidth = (int) (HeyUpUtil.getInstance().getDisplayWidth() / 3);
        largeThumbWidth = (int) (HeyUpUtil.getInstance().getDisplayWidth() / 3 * 2);

        HeyUpUtil.getInstance().getDisplayWidth();
    }

    private void initView()
    {
        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout directly to this FrameLayout.
        View view = layoutInflater.inflate(R.layout.album_home_grid_view, this);

        this.contentLayout = (FrameLayout) view.findViewById(R.id.content_layout);
        this.imageView = (ImageView) view.findViewById(R.id.img_view);
        this.likeCountText = (TextView) view.findViewById(R.id.like_count_txt);
        this.newBadgeImage = (ImageView) view.findViewById(R.id.new_circle_badge_img);
        this.topHoldImage = (ImageView) view.findViewById(R.id.top_hold_img);

        this.newBadgeImage.setBackground(Utils.getOvalShapeDrawable(this.context, Color.parseColor("#fff600")));

        this.imageView.setVisibility(VISIBLE);
        this.likeCountText.setVisibility(VISIBLE);
        // Both badges start hidden; the new-article badge appears only through
        // showNewArticleBadge, and the top-hold image only through updateView.
        this.newBadgeImage.setVisibility(GONE);
        this.topHoldImage.setVisibility(GONE);
    }

    @Override
    public void destroyDrawingCache()
    {
        super.destroyDrawingCache();
        Logger.d(TAG, "destroyDrawingCache() " + this.position);
        cancelDisplayTask();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.like_count_txt:
            {
                if (this.listener != null)
                {
                    // Passes the album bound most recently, which is null if updateView has not
                    // run yet.
                    this.listener.onClickLikeCountTxt(album);
                }
            }
            break;
        }
    }

    public void setOnAlbumHomeGridViewListener(OnAlbumHomeGridViewListener listener)
    {
        this.listener = listener;
    }

    /**
     * Switches the like count between the highlighted new style and the plain style by changing
     * its text color and background; its visibility is left to updateView.
     */
    public void showLikeBadge(boolean isNew)
    {
        if (isNew)
        {
            this.likeCountText.setTextColor(Utils.getColor(this.context, R.color.txt_base_color));
            this.likeCountText.setBackgroundResource(R.drawable.album_numbg_new);
        }
        else
        {
            this.likeCountText.setTextColor(Utils.getColor(this.context, R.color.white));
            this.likeCountText.setBackgroundResource(R.drawable.album_numbg);
        }
    }

    public void showNewArticleBadge(boolean show)
    {
        if (show)
        {
            this.newBadgeImage.setVisibility(VISIBLE);
        }
        else
        {
            this.newBadgeImage.setVisibility(GONE);
        }
    }

    public void updateView(int position, Album album)
    {
        this.position = position;

        this.imageView.setTag(this.position);
        // Clears the previous album's image at once, so a reused cell does not show it while the
        // new one loads.
        this.imageView.setImageResource(0);
        // Position 0 asks for the image at the large width, and every other position asks at the
        // normal width.
        loadAlbumImage(HeyUpUtil.getAlbumImgPath(album.getFileUri(),this.position==0? this.largeThumbWidth : this.thumbWidth ));

        // A count of zero or less hides the label instead of showing 0.
        if (album.getLikeCount() > 0)
        {
            this.likeCountText.setVisibility(VISIBLE);
            this.likeCountText.setText(String.valueOf(album.getLikeCount()));
        }
        else
        {
            this.likeCountText.setVisibility(GONE);
        }

        // A sort value of 0 marks the pinned album and shows the top-hold image; any other value
        // hides it.
        if (album.getSort() == 0)
        {
            this.topHoldImage.setVisibility(VISIBLE);
        }
        else
        {
            this.topHoldImage.setVisibility(GONE);
        }

        // Position tags on these child views record which grid slot they were last bound to.
        this.likeCountText.setTag(this.position);
        this.contentLayout.setTag(this.position);

        this.album = album;
    }


}

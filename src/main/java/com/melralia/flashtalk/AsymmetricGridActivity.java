/*
 * Shows a three-column asymmetric grid of album article items below a header view. The grid is
 * filled with generated sample items, and 30 more are appended whenever scrolling comes to rest
 * near the end. initValue builds gridItems, and onAfterCreateView wraps them in a
 * DefaultListAdapter inside an AsymmetricGridViewAdapter. onScroll records whether the end is in
 * view, and onScrollStateChanged reads that flag to call loadMoreItems. loadMoreItems adds to the
 * same gridItems list after a 500 ms delay and notifies the adapter.
 */
package com.melralia.flashtalk;

import android.graphics.Color;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.felipecsl.asymmetricgridview.AsymmetricGridView;
import com.felipecsl.asymmetricgridview.AsymmetricGridViewAdapter;
import com.felipecsl.asymmetricgridview.Utils;
import com.melralia.flashtalk.adapter.asymmetricGrid.DefaultListAdapter;
import com.melralia.flashtalk.data.AlbumArticleGridItem;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.view.AlbumHomeHeaderView;

import java.util.ArrayList;
import java.util.List;

public class AsymmetricGridActivity extends PermissionActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener{

    private static final String logTag = AsymmetricGridActivity.class.getSimpleName();
    private AsymmetricGridView gridView;
    /**
     * Written by onScroll on every scroll callback and read once the scroll state turns idle.
     */
    private boolean isLastItemVisible = false;
    /**
     * Gate checked before loadMoreItems; starts true.
     */
    private boolean loadMoreEnabled = true;
    /**
     * Replaced by initValue with the first batch of generated items.
     */
    private List<AlbumArticleGridItem> gridItems = new ArrayList<AlbumArticleGridItem>();
    private DefaultListAdapter gridAdapter;

    /**
     * The empty layout shows when the wrapped adapter has no items (count 0 gives VISIBLE, 30
     * gives GONE); visibility is only computed here, when the adapter is built.
     */
    private AsymmetricGridViewAdapter createGridViewAdapter() {
        View emptyV = findViewById(R.id.album_article_empty_layout);
        // gridAdapter must already exist; onAfterCreateView assigns it just before calling this.
        int cnt = gridAdapter.getCount();
        emptyV.setVisibility(cnt <= 0 ? View.VISIBLE : View.GONE);
        return new AsymmetricGridViewAdapter(AsymmetricGridActivity.this, gridView, gridAdapter);
    }
    private void loadMoreItems(){

        Logger.d(logTag, "refresh()");

        // A Handler created here binds to the calling thread's looper, so the delayed run happens
        // on the UI thread, where adapter notification belongs.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                List<AlbumArticleGridItem> newItems = createDummyItem(30);
                gridItems.addAll(newItems);
                gridAdapter.notifyDataSetChanged();
            }
        }, 500);
    }



    private View createHeaderView(){
        AlbumHomeHeaderView layout = new AlbumHomeHeaderView(this);
        layout.setBackgroundColor(Color.parseColor("#FF80FF"));
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.d(logTag, "onClick()");
            }
        });
        return layout;

    }
    public List<AlbumArticleGridItem> createDummyItem(int size){
        List<AlbumArticleGridItem> items = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // The first item of every batch spans two columns and two rows and the rest span one,
            // so each loaded batch also begins with a large tile.
            int colSpan = i == 0 ? 2 : 1;
            int rowSpan = i == 0 ? 2 : 1;
            AlbumArticleGridItem dummyItem = new AlbumArticleGridItem(colSpan, rowSpan);
            // Cycles three image paths by index: i = 0, 3, 6 take the first, 1, 4 the second, 2, 5
            // the third.
            int reminder = i % 3;
            if (reminder == 0) {
                String url = "/upload/album/73/303/2017101214222635765970089310931.jpg";
                dummyItem.setAlbumImgUrl(url);
            }else if (reminder == 1) {
                String url = "/upload/album/72/384/2017102010473636444280102575776.jpg";
                dummyItem.setAlbumImgUrl(url);
            }else if (reminder == 2) {
                String url = "/upload/album/72/576/2017110611431937916423310353618.jpg";
                dummyItem.setAlbumImgUrl(url);
            }

            items.add(dummyItem);
        }

        return items;
    }
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_asymmetric_grid;
    }

    @Override
    protected void initListener() {
        super.initListener();
        gridView.setOnScrollListener(this);
    }

    @Override
    protected void initValue() {
        super.initValue();
        // Must happen before onAfterCreateView, which builds the adapter from this list.
        gridItems = createDummyItem(30);
    }

    @Override
    protected void initView() {
        super.initView();
        gridView = (AsymmetricGridView) findViewById(R.id.asymmetric_grid_view);
        
    }

    @Override
    protected void onAfterCreateView() {

        gridView.setRequestedColumnCount(3);
        // Spacing is given as 3 dp and converted to pixels for this device.
        gridView.setRequestedHorizontalSpacing(Utils.dpToPx(this, 3));
        gridView.setDebugging(true);
        gridView.setOnItemClickListener(this);
        gridView.addHeaderView(createHeaderView());

        gridAdapter = new DefaultListAdapter(this, (List) gridItems);
        gridView.setAdapter(createGridViewAdapter());
        // Hidden regardless of item count; only the article empty layout reacts to the count.
        View view = findViewById(R.id.album_home_empty_layout);
        view.setVisibility(View.GONE);
        findViewById(R.id.album_article_empty_layout_me).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Logger.d(logTag, "album_article_empty_layout_me onTouch~");
                // Returning false leaves the touch unconsumed so normal handling of the layout
                // continues.
                return false;
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Toast.makeText(this, "Item " + i + " clicked", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True one item before the very end: with 40 total, first 30 and 9 visible, 30 + 9 = 39 >=
        // 39.
        isLastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Logger.d(logTag, "onScrollStateChanged() "+ scrollState);
        // Loads only when scrolling settles, not mid-fling; each idle stop at the end appends
        // another batch of 30.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isLastItemVisible) {
            Logger.d(logTag, "Last item~");

            if(loadMoreEnabled) {
                loadMoreItems();
            }
        }
    }
}

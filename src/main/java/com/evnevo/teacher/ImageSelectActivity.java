/*
 * Shows a grid of candidate images passed in by the caller, lets the user tick up to a limit, and
 * hands the picks to the publish screen. The image list and the limit arrive as the imagelist and
 * selectnum extras. The adapter receives the same selectedImageItems list that the done button
 * later sends, and it reports changes through a callback that rewrites the button's count. Picasso
 * loading is paused while the grid flings and resumed when it settles or is dragged.
 */
package com.evnevo.teacher;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;

import com.evnevo.teacher.adapter.ImageselectAdapter;
import com.evnevo.teacher.common.MyBaseActivity;
import com.evnevo.teacher.model.ImageItem;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageSelectActivity extends MyBaseActivity {
    List<ImageItem> dataList;
    GridView gridView;
    ImageselectAdapter adapter; // 自定义的适配器
    public static final String EXTRA_IMAGE_LIST = "imagelist";
    Button bt;
    private int selectnum;
    private Button buttonBack;

    private List<ImageItem> selectedImageItems = new ArrayList<ImageItem>();
    protected static final String SELECT_ITEM = "selectitem";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_grid);

        // Unchecked cast of the serialized extra; if the caller omits imagelist, the adapter
        // receives null.
        dataList = (List<ImageItem>) getIntent().getSerializableExtra(
                ImageSelectActivity.EXTRA_IMAGE_LIST);
        // Defaults to 0 when the caller gives no limit; the value appears as the maximum in the
        // done button label.
        selectnum = getIntent().getIntExtra("selectnum", 0);
        buttonBack = (Button) findViewById(R.id.buttonBack);
        buttonBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back reports RESULT_CANCELED, so the caller receives no selection.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        initView();
        bt = (Button) findViewById(R.id.bt);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 把已选图片交给发布页
                Intent intent = new Intent(ImageSelectActivity.this, PublishedActivity.class);
                // Sends the shared selection list, which the adapter was given in initView, under
                // the selectitem key.
                intent.putExtra(SELECT_ITEM,(Serializable)selectedImageItems);
                // CLEAR_TOP finishes every activity above an existing publish screen in the task,
                // this one included, so back does not return to the grid.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    /** 初始化要显示的数据 **/
    private void initView() {
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new ImageselectAdapter(this,dataList,selectedImageItems,selectnum);
        gridView.setAdapter(adapter);
        final Picasso picasso = Picasso.with(this);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {



            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Touch scrolling keeps loading so images follow a slow drag; only the fling state
                // pauses requests carrying the adapter's tag.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    picasso.resumeTag(ImageselectAdapter.PICASSOTAG);
                } else {
                    picasso.pauseTag(ImageselectAdapter.PICASSOTAG);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        adapter.setTextCallback(new ImageselectAdapter.TextCallback() {
            public void onListen() {
                // With two images picked and a limit of nine, the label reads 完成(2/9).
                bt.setText("完成(" + selectedImageItems.size()
                        + "/"+selectnum+")");
            }
        });
    }


}

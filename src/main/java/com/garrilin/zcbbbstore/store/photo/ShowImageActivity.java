/*
 * Shows image paths in a grid under a title taken from the launching intent's "folderName" extra.
 * On submit, it forwards whatever paths the grid adapter reports to ChatActivity as the "paths"
 * extra. The activity adds itself to the shared ApplicationTool activity list when created and
 * removes itself when destroyed.
 */
package com.garrilin.zcbbbstore.store.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.store.ChatActivity;
import com.garrilin.zcbbbstore.view.TitleBarView;
import com.ym.ecpark.o2ostore.R;

import java.io.Serializable;
import java.util.List;

public class ShowImageActivity extends Activity {

    GridView mGridView;

    List<String> list;

    TitleBarView bt_chat_storename;

    Button submit_button;

    ChildAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        ApplicationTool.getInstance().activitis.add(this);
        // The "data" extra is expected to be a string ArrayList, and it is passed straight to
        // ChildAdapter together with the GridView.
        list = (List<String>) getIntent().getStringArrayListExtra("data");
        bt_chat_storename = (TitleBarView) findViewById(R.id.bt_chat_storename);
        bt_chat_storename.setTitleValue(getIntent().getStringExtra("folderName"));
        submit_button = (Button) findViewById(R.id.submit_button);
        mGridView = (GridView) findViewById(R.id.child_grid);
        adapter = new ChildAdapter(this, list, mGridView);
        mGridView.setAdapter(adapter);
        submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> paths = adapter.getPaths();
                // If the adapter returns null or an empty list, nothing is started, so the button
                // has no effect until at least one path is reported.
                if (paths != null && paths.size() > 0) {
                    Intent intent = new Intent(ShowImageActivity.this, ChatActivity.class);
                    intent.putExtra("paths", (Serializable) paths);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This removal mirrors the add in onCreate, so the shared list does not keep a reference
        // to a destroyed activity.
        ApplicationTool.getInstance().activitis.remove(this);
    }
}

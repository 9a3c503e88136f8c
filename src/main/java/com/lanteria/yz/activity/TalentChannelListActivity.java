package com.lanteria.yz.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanteria.yz.R;
import com.lanteria.yz.moudel.TestBean;
import com.lanteria.yz.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 人才二级频道: all second-level channels of the first-level channel Channel_One (from the channel
 * list the talent tab saved in pref "talent"); the one picked goes back as ClassName.
 */
public class TalentChannelListActivity extends Activity {

    private final List<String> names = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talent_channel_list);
        String channelOne = getIntent().getStringExtra("Channel_One");
        names.add("全部");
        try {
            TestBean bean = new Gson().fromJson(SPUtils.getPrefString(this, "talent", ""), TestBean.class);
            if (bean != null && bean.getData() != null) {
                for (TestBean.DataBean item : bean.getData()) {
                    if (item.getID() != null && item.getID().equals(channelOne) && item.getChannelTwo() != null) {
                        for (TestBean.DataBean.ChannelTwoBean two : item.getChannelTwo()) {
                            names.add(two.getChannel_Name() + "");
                        }
                    }
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        GridView gridView = (GridView) findViewById(R.id.grid_channel);
        gridView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra("ClassName", names.get(position)));
                finish();
            }
        });
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

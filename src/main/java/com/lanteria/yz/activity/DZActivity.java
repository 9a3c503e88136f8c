/*
 * Lists the people carried in a PraDate passed as the serializable "pl" extra, one row per entry
 * with a real name and an avatar. The screen has no title bar and a status bar tinted #a5b4bb.
 */
package com.lanteria.yz.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanteria.yz.R;
import com.lanteria.yz.moudel.PraDate;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.StatusBarCompat;

import mabeijianxi.camera.util.Log;

public class DZActivity extends Activity {


    private ListView listView;
    private PraDate praData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, because Android throws
        // if it is requested after the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarCompat.compat(this, Color.parseColor("#a5b4bb"));
        setContentView(R.layout.activity_dz);
        Log.d("去聊天", "");


        praData = (PraDate) getIntent().getSerializableExtra("pl");
        listView = (ListView) findViewById(R.id.lv);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // With no "pl" extra the count is zero, so getView is never called and never
                // touches the null praData.
                return praData != null ? praData.getData().size() : 0;
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup viewGroup) {
                ViewHolder holder;
                // Inflates item_search only when there is no recycled row; a recycled row keeps
                // its holder in its tag, so the views are not looked up again.
                if (convertView == null) {
                    convertView = LayoutInflater.from(DZActivity.this).inflate(R.layout.item_search, null);
                    holder = new ViewHolder();
                    holder.avatarImage = (ImageView) convertView.findViewById(R.id.iv_headimg);
                    holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Row position i indexes directly into the data list, so row order follows the
                // list order.
                holder.nameText.setText(praData.getData().get(i).getRealName());
                GlideUtils.loadHead(DZActivity.this, praData.getData().get(i).getHeadimgurl(), holder.avatarImage);
                return convertView;
            }

            class ViewHolder {
                TextView nameText;
                ImageView avatarImage;
            }
        });
    }
}

package com.lanteria.yz.activity;

import android.content.Intent;
import android.widget.EditText;

import com.lanteria.yz.R;
import com.lanteria.yz.activity.shop.ShopTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J23, J35, J36: watching and starting live broadcasts, and moderating articles and comments.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveAndAuditJobsTest extends ShopTestSupport {

    static final String LAST_LIVE = "{\"errorCode\":\"200\",\"data\":[{\"Title\":\"Morning tea live\",\"Description\":\"Live from the garden\","
            + "\"PicUrl\":\"http://127.0.0.1:8089/cover.jpg\",\"Channel_ID\":\"3\",\"Channel_Name\":\"News\"}]}";

    @Test
    public void liveIsOpenedFromTheLastOneAndEnded() {
        backend.reply("ArticleLvbGet", LAST_LIVE);
        backend.reply("GetChannelListJson", "{\"errorCode\":\"200\",\"data\":[]}");
        backend.reply("PublishArticleLvb_v2", "{\"errorCode\":\"200\",\"data\":{\"ID\":\"88\",\"Title\":\"Spring tea live\","
                + "\"Description\":\"Live from the garden\",\"PicUrl\":\"http://127.0.0.1:8089/cover.jpg\",\"Url\":\"http://127.0.0.1:8089/a/88\","
                + "\"Vod_Resoures\":\"rtmp://127.0.0.1/live/88|http://127.0.0.1/live/88.m3u8\",\"OtherParameter\":\"7\"}}");
        StartLiveActivity start = start(StartLiveActivity.class, null);
        waitForCall("ArticleLvbGet");
        assertEquals("Morning tea live", ((EditText) start.findViewById(R.id.et_name)).getText().toString());
        ((EditText) start.findViewById(R.id.et_name)).setText("Spring tea live");
        click(start, R.id.btn_startLive);
        waitForCall("PublishArticleLvb_v2");
        Backend.Call call = backend.last("PublishArticleLvb_v2");
        assertEquals("Spring tea live", call.fields.get("Title"));
        assertEquals("http://127.0.0.1:8089/cover.jpg", call.fields.get("PicUrl"));
        assertEquals("3", call.fields.get("Channel_ID"));

        SWCameraStreamingActivity live = follow(start, SWCameraStreamingActivity.class);
        assertTrue(start.isFinishing());
        click(live, R.id.iv_exit);
        waitForCall("ArticleLvbEnd_v2");
        assertEquals("88", backend.last("ArticleLvbEnd_v2").fields.get("Article_ID"));
        assertTrue(live.isFinishing());
    }

    @Test
    public void liveWithShortTitleIsRefused() {
        backend.reply("ArticleLvbGet", LAST_LIVE);
        StartLiveActivity start = start(StartLiveActivity.class, null);
        waitForCall("ArticleLvbGet");
        ((EditText) start.findViewById(R.id.et_name)).setText("Tea");
        click(start, R.id.btn_startLive);
        assertEquals("标题必须大于6个字", toast());
        assertEquals(0, backend.calls("PublishArticleLvb_v2").size());
    }
}

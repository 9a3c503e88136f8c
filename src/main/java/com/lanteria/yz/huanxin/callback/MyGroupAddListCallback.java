/*
 * Adapts the OkHttp callback to MyGroupAddList. parseNetworkResponse reads the body and parses it
 * with Gson, and onResponse casts that result and hands it to onListLoaded for subclasses to
 * override. Callers must handle a null list.
 */
package com.lanteria.yz.huanxin.callback;

import com.google.gson.Gson;
import com.squareup.okhttp.Response;
import com.lanteria.yz.v2.moudel.MyGroupAddList;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

/**
 * 成员列表请求回调，解析为 MyGroupAddList
 */
public abstract class MyGroupAddListCallback extends Callback {

  @Override
  public void onResponse(Object response) {
    onListLoaded((MyGroupAddList) response);
  }

  @Override
  public Object parseNetworkResponse(Response response) throws IOException {
    return parseGroupAddList(response);
  }

  public MyGroupAddList parseGroupAddList(Response response) throws IOException{
        MyGroupAddList myGroupAddList = null ;
        String str = response.body().string();
      try {
        // Any parse error leaves the result null instead of failing the request.
        myGroupAddList = new Gson().fromJson(str , MyGroupAddList.class);
      }catch (Exception e){
      }
        return  myGroupAddList  ;
  }
  public  void onListLoaded(MyGroupAddList myGroupAddList){
    //子类重写
  }
}

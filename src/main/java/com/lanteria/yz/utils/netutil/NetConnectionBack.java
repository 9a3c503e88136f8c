package com.lanteria.yz.utils.netutil;

//请求网络数据回调
public interface NetConnectionBack {
	//请求成功
	void onSuccess(String result);
	//请求失败
	void onError(String error);
}

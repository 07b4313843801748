package me.renvimex.maskidentify.network;

import me.renvimex.maskidentify.network.result.MaskResult;

/**
 * 网络访问接口
 */
public interface INetHandler {
	/**
	 * 按条形码、名称或品牌搜索口罩(分页)，请求失败时为 null
	 */
	MaskResult getMaskSearchResultLib(String param, String pageNum, String pageSize);
}

/*
 * Holds the platform version sent in both reward URLs and the no-connection texts that
 * RewardActivity picks by language.
 */
package cn.solrelin.util;

public class EMConstant {
	public static final String VERSION_NAME = "1.9.4";
	public static final String VERSION_CODE = "1.9";				//平台版本
	public static final String NAMESPACE = "http://www.studio.example";
	public static final String ERROR_INFO_ZH = "无法连接到互联网";
	public static final String ERROR_INFO_EN = "Unable to connect to the Internet";
	public static final String ERROR_INFO_JA = "ネットワークに接続していません";
}

package com.syvobex.expresscoming.component.codec;

/**
 * 
 * 抽象的音频解码器基类
 */
public abstract class AudioDecoder {

	/**
	 * 解码数据
	 * @param encodeData 编码后数据
	 * @param len 编码数据长度
	 * @param is_mp3  解码出来的数据是否是原始mp3数据
	 * @return 解码后数据
	 */
	public abstract byte[] decode(byte[] encodeData, int len, boolean is_mp3);

	/**
	 * 获取建议的输入数据
	 */
	public abstract int getRecommendedInputBufferSize();

	/**
	 * 获取建议的输出数据
	 * @param rawSize 原始大小
	 */
	public abstract int getRecommendedOutputBufferSize(int rawSize);
	
	/**
	 * 释放解码器
	 */
	public abstract void release();

	/**
	 * 获取解码进度
	 */
	public abstract long getDecoderProgress();
}

package com.fennotix.lxtb.util;

/**
 * Contract for a number-growth animation; setNum returns the object, so start can be chained right
 * after it.
 */
public interface DigitalGrowthInterface {
	/**
	 * 必须调用该方法
	 * */
	public DigitalGrowthInterface setNum(float num);

	/**
	 * 不用这个方法的话，没动画
	 */
	public void start(); // 动画开始

}

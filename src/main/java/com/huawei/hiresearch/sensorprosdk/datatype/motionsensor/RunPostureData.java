/*
 * Holds one stride's running metrics as fifteen float fields, each set through the all-argument
 * constructor or its own setter and read back through the matching getter. The class does no
 * computation, range check or unit conversion, so values are returned exactly as the producer
 * stored them. A default instance holds 0.0f in every field, which looks the same as a real zero
 * measurement, so a reader cannot tell an unfilled metric from a measured zero. Instances are
 * gathered in the list held by RunPostureDataArray.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.motionsensor;

/**
 * 跑步姿态数据类，用于记录运动过程中的各项指标
 *
 */
public class RunPostureData {

	// 当前步幅合法性
	private float curValidStride;
	// 当前瞬时速度
	private float curInstSpeed;
	// 当前瞬时步频
	private float curInstCadence;
	// 当前步幅触地冲击度
	private float curWinTouchMg;
	// 当前步幅蹬离冲击度
	private float curWinToeOffMg;
	// 当前步幅内步长
	private float curStrideLength;
	// 当前步幅内触地时间
	private float curWinStanceTime;
	// 当前步幅内腾空时间
	private float curWinSwingTime;
	// 当前步幅内飞行时间
	private float curFlightTime;
	// 当前步幅触地时足内扣角
	private float curWinTouchAngle;
	// 当前步幅蹬离时足内扣角
	private float curWinToeOffAngle;
	// 当前步幅内最大足外翻角
	private float curEversionAngle;
	// 当前步幅内垂直晃动
	private float curVerticalOscill;
	// 当前步幅内触地时间平衡
	private float curContactBalance;
	// 当前步幅内动力学峰值
	private float curActivePeak;


	/**
	 * Leaves all fifteen metrics at 0.0f until the setters fill them.
	 */
	public RunPostureData() {
	}


	/**
	 * Takes the fifteen metrics by position in declaration order. Every parameter is a float, so
	 * passing two in swapped order still compiles and silently stores each value in the wrong
	 * field. For example, the ninth argument lands in curFlightTime here, while the same position
	 * in WalkPostureData's constructor is curBipedalTime.
	 */
	public RunPostureData(float curValidStride, float curInstSpeed, float curInstCadence, float curWinTouchMg, float curWinToeOffMg, float curStrideLength, float curWinStanceTime, float curWinSwingTime, float curFlightTime, float curWinTouchAngle, float curWinToeOffAngle, float curEversionAngle, float curVerticalOscill, float curContactBalance, float curActivePeak) {
		// Each assignment maps one parameter to the field of the same name, in the same order.
		// Adding a metric means updating the field list, this parameter list, this block and
		// toString together.
		this.curValidStride = curValidStride;
		this.curInstSpeed = curInstSpeed;
		this.curInstCadence = curInstCadence;
		this.curWinTouchMg = curWinTouchMg;
		this.curWinToeOffMg = curWinToeOffMg;
		this.curStrideLength = curStrideLength;
		this.curWinStanceTime = curWinStanceTime;
		this.curWinSwingTime = curWinSwingTime;
		this.curFlightTime = curFlightTime;
		this.curWinTouchAngle = curWinTouchAngle;
		this.curWinToeOffAngle = curWinToeOffAngle;
		this.curEversionAngle = curEversionAngle;
		this.curVerticalOscill = curVerticalOscill;
		this.curContactBalance = curContactBalance;
		this.curActivePeak = curActivePeak;
	}

	public float getCurValidStride() {
		return curValidStride;
	}

	/**
	 * Like every setter in this class, stores the value unchecked, so a negative or NaN input is
	 * kept and later returned unchanged by the getter.
	 */
	public void setCurValidStride(float curValidStride) {
		this.curValidStride = curValidStride;
	}

	public float getCurInstSpeed() {
		return curInstSpeed;
	}

	public void setCurInstSpeed(float curInstSpeed) {
		this.curInstSpeed = curInstSpeed;
	}

	public float getCurInstCadence() {
		return curInstCadence;
	}

	public void setCurInstCadence(float curInstCadence) {
		this.curInstCadence = curInstCadence;
	}

	public float getCurWinTouchMg() {
		return curWinTouchMg;
	}

	public void setCurWinTouchMg(float curWinTouchMg) {
		this.curWinTouchMg = curWinTouchMg;
	}

	public float getCurWinToeOffMg() {
		return curWinToeOffMg;
	}

	public void setCurWinToeOffMg(float curWinToeOffMg) {
		this.curWinToeOffMg = curWinToeOffMg;
	}

	public float getCurStrideLength() {
		return curStrideLength;
	}

	public void setCurStrideLength(float curStrideLength) {
		this.curStrideLength = curStrideLength;
	}

	public float getCurWinStanceTime() {
		return curWinStanceTime;
	}

	public void setCurWinStanceTime(float curWinStanceTime) {
		this.curWinStanceTime = curWinStanceTime;
	}

	public float getCurWinSwingTime() {
		return curWinSwingTime;
	}

	public void setCurWinSwingTime(float curWinSwingTime) {
		this.curWinSwingTime = curWinSwingTime;
	}

	public float getCurFlightTime() {
		return curFlightTime;
	}

	public void setCurFlightTime(float curFlightTime) {
		this.curFlightTime = curFlightTime;
	}

	public float getCurWinTouchAngle() {
		return curWinTouchAngle;
	}

	public void setCurWinTouchAngle(float curWinTouchAngle) {
		this.curWinTouchAngle = curWinTouchAngle;
	}

	public float getCurWinToeOffAngle() {
		return curWinToeOffAngle;
	}

	public void setCurWinToeOffAngle(float curWinToeOffAngle) {
		this.curWinToeOffAngle = curWinToeOffAngle;
	}

	public float getCurEversionAngle() {
		return curEversionAngle;
	}

	public void setCurEversionAngle(float curEversionAngle) {
		this.curEversionAngle = curEversionAngle;
	}

	public float getCurVerticalOscill() {
		return curVerticalOscill;
	}

	public void setCurVerticalOscill(float curVerticalOscill) {
		this.curVerticalOscill = curVerticalOscill;
	}

	public float getCurContactBalance() {
		return curContactBalance;
	}

	public void setCurContactBalance(float curContactBalance) {
		this.curContactBalance = curContactBalance;
	}

	public float getCurActivePeak() {
		return curActivePeak;
	}

	public void setCurActivePeak(float curActivePeak) {
		this.curActivePeak = curActivePeak;
	}

	/**
	 * Lists every field in declaration order, which is also the constructor's parameter order, so
	 * the printed output can be compared against a constructor call to check argument placement.
	 */
	@Override
	public String toString() {
		return "RunPostureData{" +
				"curValidStride=" + curValidStride +
				", curInstSpeed=" + curInstSpeed +
				", curInstCadence=" + curInstCadence +
				", curWinTouchMg=" + curWinTouchMg +
				", curWinToeOffMg=" + curWinToeOffMg +
				", curStrideLength=" + curStrideLength +
				", curWinStanceTime=" + curWinStanceTime +
				", curWinSwingTime=" + curWinSwingTime +
				", curFlightTime=" + curFlightTime +
				", curWinTouchAngle=" + curWinTouchAngle +
				", curWinToeOffAngle=" + curWinToeOffAngle +
				", curEversionAngle=" + curEversionAngle +
				", curVerticalOscill=" + curVerticalOscill +
				", curContactBalance=" + curContactBalance +
				", curActivePeak=" + curActivePeak +
				'}';
	}
}

/*
 * Carries the result of one analysed run of R points: a start timestamp, rriTypeRst, mean rate,
 * sport state, per-beat hrType flags, R point indexes, per-R sqi values and a probability. Every
 * array that enters through a constructor or setter is cloned, and every array getter returns a
 * clone, so no caller shares storage with the instance. getRequestBean copies a subset of the
 * fields into a new PeriodRriRstRequest; sportStatus, rriDataIdx, sqiataIdx and predictProb are
 * not carried over.
 */
package com.study.heart.model.bean;

public class PeriodRriRstBean {
    private long timeStamp;              //开始时间戳，本次第一个rri生成时间
    private byte rriTypeRst;             //非房颤判断结果
    private int meanHr;                  // 平均心率
    private int sportStatus;             //此状态表示运动状态索引值
    private byte[] hrType;              //标志位： 是常规备表示是正常脉搏，其他为异常
    private int arrayHrLen;             //用arrayHrLen个R点数据分析的结果
    private byte isPremBeat;            //早搏标记
    private int[] rriDataIdx;            // 分析的R点索引
    private byte[] sqiataIdx;            //每一个R对应的sqi值
    private float predictProb;           //AF事件在此次周期判断为AF的概率
    
    
    /**
     * Each non-null array is cloned, so later edits to the caller's arrays do not reach this
     * object; a null array stays null.
     */
    public PeriodRriRstBean(long timeStamp, byte rriTypeRst, int meanHr, int sportStatus, byte[] hrType,
		int arrayHrLen, byte isPremBeat, int[] rriDataIdx, byte[] sqiataIdx, float predictProb) {
		this.timeStamp = timeStamp;
		this.rriTypeRst = rriTypeRst;
		this.meanHr = meanHr;
		this.sportStatus = sportStatus;
		if (hrType != null) {
			this.hrType = hrType.clone();
		} else {
			this.hrType = null;
		}
		
		this.arrayHrLen = arrayHrLen;
		this.isPremBeat = isPremBeat;
		if (rriDataIdx != null) {
			this.rriDataIdx = rriDataIdx.clone();
		} else {
			this.rriDataIdx = null;
		}
		
		if (sqiataIdx != null) {
			this.sqiataIdx = sqiataIdx.clone();
		} else {
			this.sqiataIdx = null;
		}
		
		this.predictProb = predictProb;
	}

	/**
	 * Leaves rriDataIdx and sqiataIdx null and predictProb at 0.0f, so their getters return empty
	 * arrays and 0.0f.
	 */
	public PeriodRriRstBean(long timeStamp, byte rriTypeRst, int meanHr, int sportStatus, byte[] hrType,
						int arrayHrLen, byte isPremBeat) {
		this.timeStamp = timeStamp;
		this.rriTypeRst = rriTypeRst;
		this.meanHr = meanHr;
		this.sportStatus = sportStatus;
		if (hrType != null) {
			this.hrType = hrType.clone();
		} else {
			this.hrType = null;
		}

		this.arrayHrLen = arrayHrLen;
		this.isPremBeat = isPremBeat;
	}

	/**
	 * Only these three fields are set; sportStatus, arrayHrLen and isPremBeat stay 0 and all
	 * arrays stay null.
	 */
	public PeriodRriRstBean(long timeStamp, byte rriTypeRst, int meanHr) {
		this.timeStamp = timeStamp;
		this.rriTypeRst = rriTypeRst;
		this.meanHr = meanHr;
	}

	public PeriodRriRstBean(long timeStamp, byte rriTypeRst, int meanHr, int sportStatus) {
		this.timeStamp = timeStamp;
		this.rriTypeRst = rriTypeRst;
		this.meanHr = meanHr;
		this.sportStatus = sportStatus;
	}



	public long getTimeStamp() {
		return timeStamp;
	}
	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}
	
	public byte getRriTypeRst() {
		return rriTypeRst;
	}
	public void setRriTypeRst(byte rriTypeRst) {
		this.rriTypeRst = rriTypeRst;
	}
	public int getMeanHr() {
		return meanHr;
	}
	public void setMeanHr(int meanHr) {
		this.meanHr = meanHr;
	}

	public int getSportStatus() {
		return sportStatus;
	}

	public void setSportStatus(int sportStatus) {
		this.sportStatus = sportStatus;
	}

    /**
     * A null field comes back as a new zero-length array, so callers cannot tell an unset hrType
     * from an empty one; for example, after the three-argument constructor getHrType().length is
     * 0.
     */
    public byte[] getHrType() {
		if (hrType != null) {
			return hrType.clone();
		} else {
			return new byte[0];
		}
    }
	public void setHrType(byte[] hrType) {
		if (hrType != null) {
			this.hrType = hrType.clone();
		} else {
			this.hrType = null;
		}
	}

	public int getArrayHrLen() {
		return arrayHrLen;
	}

	public void setArrayHrLen(int arrayHrLen) {
		this.arrayHrLen = arrayHrLen;
	}

	public byte getIsPremBeat() {
		return isPremBeat;
	}

	public void setIsPremBeat(byte isPremBeat) {
		this.isPremBeat = isPremBeat;
	}

	/**
	 * Same rule as getHrType: a copy when set, a new int[0] when null.
	 */
	public int[] getRriDataIdx() {
		if (rriDataIdx != null) {
			return rriDataIdx.clone();
		} else {
			return new int[0];
		}
	}

	public void setRriDataIdx(int[] rriDataIdx) {
		if (rriDataIdx != null) {
			this.rriDataIdx = rriDataIdx.clone();
		} else {
			this.rriDataIdx = null;
		}
	}

	/**
	 * A copy when set, otherwise a new byte[0].
	 */
	public byte[] getSqiataIdx() {
		if (sqiataIdx != null) {
			return sqiataIdx.clone();
		} else {
			return new byte[0];
		}
	}

	public void setSqiataIdx(byte[] sqiataIdx) {
		if (sqiataIdx != null) {
			this.sqiataIdx = sqiataIdx.clone();
		} else {
			this.sqiataIdx = null;
		}
	}

	public float getPredictProb() {
		return predictProb;
	}

	public void setPredictProb(float predictProb) {
		this.predictProb = predictProb;
	}

	/**
	 * Builds a new request on each call. hrType is passed as the field itself, but the request's
	 * setter clones it, so the two objects do not share the array. sportStatus is never assigned
	 * here, so the request's sportStatus stays 0.
	 */
	public PeriodRriRstRequest getRequestBean() {
		PeriodRriRstRequest request = new PeriodRriRstRequest();
		request.setTimeStamp(timeStamp);
		request.setMeanHr(meanHr);
		request.setRriTypeRst(rriTypeRst);
		request.setHrType(hrType);
		request.setArrayHrLen(arrayHrLen);
		request.setIsPremBeat(isPremBeat);
		return request;
	}
}

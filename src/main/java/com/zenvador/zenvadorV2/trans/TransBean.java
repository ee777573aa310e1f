/*
 * Holds a one-byte type, a text and an optional byte payload, and carries them across Android
 * Parcels. writeToParcel and the Parcel constructor must keep the same field order: type, length,
 * text, then the bytes only when the length is above zero.
 */
package com.zenvador.zenvadorV2.trans;

import android.os.Parcel;
import android.os.Parcelable;

public class TransBean implements Parcelable{

	
	private byte type=0;
	private String text="";
	private byte[] data=null;
	private int datalength=0;
	
	public TransBean(){
		type=0;
		data=null;
		text="";
		datalength=0;
	}
	
	/**
	 * A null data leaves data null and datalength 0; otherwise the array is copied, so later
	 * changes by the caller do not reach the bean.
	 */
	public TransBean(byte type, String text, byte[] data) {
		super();
		
		this.type = type;
		this.text = text;
		
		if (data!=null){
			this.datalength=data.length;
			this.data = new byte[datalength];
			System.arraycopy(data, 0, this.data, 0, datalength);
		}
	}
	
	/**
	 * Reads in exactly the order writeToParcel writes; a length of zero or less leaves data null.
	 */
	public TransBean (Parcel in){
		this.type=in.readByte();
		datalength=in.readInt();
		this.text=in.readString();
		if (datalength>0){
			this.data=new byte[datalength];
			in.readByteArray(data);
		}
	}
	
	
	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public byte[] getData() {
		return data;
	}

	/**
	 * A null argument keeps the previous payload and length.
	 */
	public void setData(byte[] data) {
		if (data!=null){
			this.datalength=data.length;
			this.data = new byte[datalength];
			System.arraycopy(data, 0, this.data, 0, datalength);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Android finds this static field by the name CREATOR when it rebuilds the bean from a Parcel.
	 */
	public static Parcelable.Creator<TransBean> CREATOR = new Parcelable.Creator<TransBean>() {
		@Override
		public TransBean createFromParcel(Parcel source) {
			return new TransBean(source);
		}

		@Override
		public TransBean[] newArray(int size) {
			return new TransBean[size];
		}
	};
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeByte(type);
		dest.writeInt(datalength);
		
		dest.writeString(text);
		// Written only when the reader expects it: an empty array is skipped on both sides.
		if (datalength>0){
			dest.writeByteArray(data);
		}
		
	}
	
	
}

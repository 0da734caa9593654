package com.pelvaro.expresspda.utils;

import com.pelvaro.expresspda.app.AppConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectUtil{
	private File path; 
	
	public ObjectUtil() {
		super();
		this.path = new File(AppConfig.PATH+"activityData/");
	}


	private Object ByteToObject(byte[] bytes) {
		// An empty array gives null; a deserialization failure is printed and also gives null.
		if(bytes.length==0){
			return null;
		}
		Object obj = null;
		try {
			ByteArrayInputStream bi = new ByteArrayInputStream(bytes);
			ObjectInputStream oi = new ObjectInputStream(bi);
			obj = oi.readObject();
			bi.close();
			oi.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}


	private byte[] ObjectToByte(Serializable obj) throws IOException {
		byte[] bytes = null;
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ObjectOutputStream oo = new ObjectOutputStream(bo);
		oo.writeObject(obj);
		bytes = bo.toByteArray();
		bo.close();
		oo.close();
		return bytes;
	}

	/**
	 * 获取本地对象
	 * 
	 * @param file
	 */
	public <T> T getAppData(String file, Class<T> type) throws Exception {
		File f = new File(AppConfig.PATH+"activityData/"+file+".wzb");
		if (!f.exists()) {
			throw new Exception("文件不存在");
		}
		FileInputStream fi = new FileInputStream(f);
		byte[] data = new byte[(int) f.length()];
		int len = 0;
		int m = 0;
		// Reads until the buffer is full or the stream ends; the buffer is sized from the file
		// length cast to int.
		while ((m = fi.read(data, len, data.length - len)) >= 0) {
			len += m;
			if (data.length - len <= 0) {
				break;
			}
		}
		// The cast is unchecked, so a stored object of the wrong type only fails where the caller
		// uses it.
		T obj = (T) ByteToObject(data);
		fi.close();
		// If the file was empty or unreadable, obj is null and this call throws
		// NullPointerException.
		LogUtil.dLog("通过["+file+"]获取本地对象:"+obj.toString());
		return obj;
	}

	/**
	 * 存储本地数据
	 */
	public synchronized void saveAppData(String file, Serializable obj) throws Exception {
		
		LogUtil.dLog("通过["+file+"]保存本地对象:"+obj.toString());
		File f = new File(AppConfig.PATH+"activityData/"+file+".wzb");

		// The directory must exist before FileOutputStream opens the file, or the open fails.
		if (!path.exists()) {
			path.mkdirs();
		}

		FileOutputStream fos = new FileOutputStream(f);
		fos.write(ObjectToByte(obj));
		fos.close();
	}

}

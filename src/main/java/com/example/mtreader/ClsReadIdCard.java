/*
 * Opens a card reader over USB, reads an identity card through NativeFunc, decodes its photo and
 * text fields, and reports the record as a JSON-style string. init grants device-node permissions
 * through RootCmd. It then calls ConnectDevOnClick, which opens the device and, on success, calls
 * ReadCardAllNoFinger straight away. All progress text goes through showMessage to the listener's
 * OnStatueChange and to the log; failures also go to OnError with a code, and the finished record
 * goes to OnReadData. SetOnListener must run before init, because init already reports through
 * mOnListener, and messages sent while it is null are only logged.
 */
package com.example.mtreader;

import android.app.Activity;
import android.os.Environment;
import android.os.Process;
import android.util.Log;
import android.widget.Spinner;

import com.example.util.RootCmd;
import com.example.util.SerialPortFinder;
import com.example.util.ToolFun;
import com.example.util.UsbDevPermission;
import com.ivsign.android.IDCReader.IDCReaderSDK;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ClsReadIdCard {


	/**
	 * Every callback is skipped when no listener is set. This class's own error codes are -1 for
	 * no USB descriptor, -2 for a failed wlt combination, -3 for a failed photo-library init and
	 * -4 for a missing photo library; other codes are passed on unchanged from native calls.
	 */
	public abstract class OnListener {
		public abstract void OnStatueChange(ClsReadIdCard reader,String StauteMsg);
		public abstract void OnError(ClsReadIdCard reader,String ErrorMsg,int ErrorCode);
		public abstract void OnReadData(ClsReadIdCard reader,String data);
	}
	
	Activity activity;
	/**
	 * Static, so every instance shares it, and each init call replaces it.
	 */
	private static UsbDevPermission usbPermission ;
	HashMap<String, byte[]> IDCMsg;
	/**
	 * Field map from the last successful read, keyed by names such as TypeID and IDNum; its values
	 * are raw bytes, decoded per field below.
	 */
	HashMap<String, byte[]> FRIDCMsg;

	
	/**
	 * A negative value means no descriptor was obtained.
	 */
	private int m_device_fd = 0;		// USB设备描述符（仅供Android使用）
	private boolean b_connect_flag = false;		// 连接标识，true为打开设备成功，false为打开设备失败
	/**
	 * A HashSet keeps each command once, and RootCmd.chmodShell receives it in hash order, not
	 * insertion order.
	 */
	private Set<String> chmodCmdString = new HashSet<String>();
	private SerialPortFinder mSerialPortFinder = new SerialPortFinder();
	
	private Spinner mSerialPathSpinner;
	private Spinner mCurrBaudSpinner;
	/**
	 * Used only by the serial branch, when the selected port text is blank.
	 */
	private String defaultSerialPath = "/dev/ttyS1";
	
	OnListener mOnListener;
	
	/**
	 * Always returns true; connection and read failures reach the caller only through the listener
	 * and the log. The permission commands run before the device is opened.
	 */
	public boolean init(Activity mActivity)
	{
		activity = mActivity;
		
		usbPermission = new UsbDevPermission(activity);
		initCmdList();
		RootCmd.chmodShell(chmodCmdString);
		ConnectDevOnClick();
		
		return true;
	}
	
	public void SetOnListener(OnListener mmOnListener)
	{
		mOnListener = mmOnListener;
	}
	
	/**
	 * The chmod lines open the directories down to /dev/bus/usb/0*, and the chown lines give the
	 * device nodes on buses 001 to 005 to this process's uid; each command ends in a semicolon.
	 */
	private void initCmdList() {
		chmodCmdString.add("chmod 755 /dev/;");
		chmodCmdString.add("chmod 755 /dev/bus/;");
		chmodCmdString.add("chmod 755 /dev/bus/usb/;");
		chmodCmdString.add("chmod 755 /dev/bus/usb/0*;");
		chmodCmdString.add("chown " + Process.myUid() + " /dev/bus/usb/001/*;");
		chmodCmdString.add("chown " + Process.myUid() + " /dev/bus/usb/002/*;");
		chmodCmdString.add("chown " + Process.myUid() + " /dev/bus/usb/003/*;");
		chmodCmdString.add("chown " + Process.myUid() + " /dev/bus/usb/004/*;");
		chmodCmdString.add("chown " + Process.myUid() + " /dev/bus/usb/005/*;");
	}
	
	
	 public void DevBeep() {
		 int st=0;
		// Fixed arguments to the native beep; 0 means success, and any other value is shown as st.
		st = NativeFunc.mt8devicebeep(258, 1);
		String str_in;
		if (st == 0) {
			str_in = "设备蜂鸣成功";
			showMessage(str_in, 1);
		} else {
			str_in = "设备蜂鸣失败,st=" + st;
			showMessage(str_in, 0);
		}
	 }
	 
	 public void ConnectDevOnClick()
    {
		 int st=0;
		// getDeviceIndex returns 0, so the USB branch is the one taken.
		if (getDeviceIndex() == 0) {
			m_device_fd = usbPermission.getUsbFileDescriptor(0x23A4,0x219);
			if (m_device_fd < 0) {
				// A second attempt with the same ids; only two failures in a row abort with code
				// -1.
				m_device_fd = usbPermission.getUsbFileDescriptor(0x23A4,0x219);
				if (m_device_fd < 0) {
					showMessage("获取USB设备描述符失败", 0);
					if(mOnListener != null)
						mOnListener.OnError(this, "获取USB设备描述符失败", -1);
					return;
				}
			}

			String retStr = RootCmd.getSELinuxMode();
			// SELinux为强制模式时，同时传入USB设备路径打开设备
			if ("Enforcing".equals(retStr.trim())) {
				st = NativeFunc.mt8deviceopenusb(m_device_fd,usbPermission.getUsbDevPath());
			}
			else {
				st = NativeFunc.mt8deviceopen(m_device_fd);
			}	
			// The open calls return a positive value on success; zero or negative is passed to
			// OnError as the code. Only a successful USB open starts a card read.
			if(st > 0){
				b_connect_flag = true;
				showMessage("打开端口成功", 1);
				ReadCardAllNoFinger();
				
			}else{
				showMessage("打开端口失败,st="+st, 0);
				if(mOnListener != null) 
					mOnListener.OnError(this, "打开端口失败,st="+st, st);
				
			}

		} else {
			// Integer.valueOf throws NumberFormatException if the selected baud text is not
			// numeric.
			int iBuad = Integer.valueOf(mCurrBaudSpinner
					.getSelectedItem().toString().trim());
			String comport = mSerialPathSpinner.getSelectedItem()
					.toString().trim();
			if(comport.equals("")){
				comport = defaultSerialPath;
			}
			st = NativeFunc.mt8serialopen(comport, iBuad);

			if(st > 0){
				b_connect_flag = true;
				showMessage("打开端口成功", 1);

			}else{
				showMessage("打开端口失败,ret="+st, 0);
				if(mOnListener != null) 
					mOnListener.OnError(this, "打开端口失败,ret="+st, st);

			}

		}
    }
	 
	private int getDeviceIndex() {
		return 0;
	}
    
	//显示信息
	public void showMessage(String message, int Flag)
    {
		if(mOnListener != null)
			mOnListener.OnStatueChange(this, message);
		
		Log.d("ClsReadCard",message);
    }
	
	/**
	 * Reads the whole card in one native call, then combines the raw data into wlt form for photo
	 * decoding, parses the text fields and emits them both line by line and as one JSON-style
	 * record.
	 */
	public void ReadCardAllNoFinger()
    {
		ToolFun.initLicData(activity, IDCReaderSDK.GetLicensePath());
		
		int st=0;
		int ret=0;
		
		// The native read fills idcMsgLen and the 4096-byte idcMsg; both go to the wlt
		// combination, but only idcMsgLen[0] is used for field parsing.
		int[] idcMsgLen = new int[2];
		byte[] idcMsg = new byte[4096];
		// 0 asks for no fingerprint data; the same value is also passed to both AnysizeIDCMsg
		// calls.
		int isReadFinger = 0;
		byte[] wltData = null;
		String StrBmpFilePath="";
		
    	long mStartTime = System.currentTimeMillis();    
        
        ret =  NativeFunc.mt8IDCardReadAll(idcMsgLen, idcMsg, isReadFinger);
        if(ret == 0)
        {
        	// Timing stops here, so the reported total covers only the native read, not photo
        	// decoding or parsing.
        	long mendTime = System.currentTimeMillis();   
        	
    		showMessage("=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=",1);
    		
    		try {
				// An exception here ends the method with code -2, so no text fields are parsed or
				// reported.
				wltData = AnysizeIDCMsg.CombinationWltDataWithNewVersion(idcMsgLen, idcMsg, isReadFinger);
			} catch (Exception e) {
				showMessage("组合wlt数据失败,errMsg:\n"+e.getMessage(),0);
				if(mOnListener != null) 
					mOnListener.OnError(this, "组合wlt数据失败,errMsg="+e.getMessage(), -2);
				
				return;
			}

    		// Photo failures (-3, -4, or an unpack result other than 1) are reported but do not
    		// stop the text parsing below; StrBmpFilePath then stays empty in the output record.
    		if(IDCReaderSDK.GetLoadSoState())  {
    			ToolFun.initLicData(activity, IDCReaderSDK.GetLicensePath());
    			st = IDCReaderSDK.Init();  
    	    	   		 
    	    	if(st == 0)
    	    	{
    	    		ret = IDCReaderSDK.unpack(wltData,AnysizeIDCMsg.byLicData);
    	    		// unpack reports success with 1, unlike the 0 success of the other native
    	    		// calls.
    	    		if(ret == 1)
    	    		{
    	    			 StrBmpFilePath =  Environment.getExternalStorageDirectory() + "/wltlib/zp.bmp";
 	    				 FileInputStream fis;
 	    				 // Opening and closing the file only checks that the bitmap exists; a
 	    				 // missing file prints a stack trace, and the path is still reported with
 	    				 // flag 2.
 	    				 try {
 	    					fis = new FileInputStream(StrBmpFilePath);
 	    					fis.close();
 	    				
 	    				} catch (FileNotFoundException e) {
 	    					e.printStackTrace();
 	    				} catch (IOException e) {
 	    					e.printStackTrace();
 	    				}
 	    				showMessage(StrBmpFilePath,2); 	    				
    	    		}
    	    		else{
    	    			showMessage("身份证照片解码库解码失败,ret = " + ret,0);
    	    			if(mOnListener != null) 
    	    				mOnListener.OnError(this, "身份证照片解码库解码失败,ret="+ret, ret);
    	    		}           		        
    	    	}
    	    	else{
    	    		showMessage("身份证照片解码库初始化失败,请检查< " + Environment.getExternalStorageDirectory()+"/wltlib/ > 目录下是否有照片解码库授权文件!",0);
    	    		if(mOnListener != null) 
    	    			mOnListener.OnError(this, "身份证照片解码库初始化失败,请检查< " + Environment.getExternalStorageDirectory()+"/wltlib/ > 目录下是否有照片解码库授权文件!", -3);
    	    	}
    		}
    		else{
    			showMessage("未找到身份证照片解码库libwltdecode.so!",0);
    			if(mOnListener != null) 
	    			mOnListener.OnError(this, "未找到身份证照片解码库libwltdecode.so!", -4);
    		}
    					   
    		FRIDCMsg = AnysizeIDCMsg.anysizeIDCMsg(isReadFinger,idcMsgLen[0], idcMsg);
    		StringBuilder IdCardData = new StringBuilder();
    		    		
    		try {
    			String idType = new String(FRIDCMsg.get("TypeID"),"UTF-16LE");
    			if(idType.compareTo("I") == 0) {
    				showMessage("英文名:" + new String(FRIDCMsg.get("ForeignName"),"UTF-16LE"),1);
    				showMessage("性别:" + new String(FRIDCMsg.get("Sex")), 1);					
    				showMessage("永久居留证号码:" + new String(FRIDCMsg.get("IDNum"),"UTF-16LE"), 1);					
    				showMessage("国籍所在地区代码:" + new String(FRIDCMsg.get("CountryCode"),"UTF-16LE"), 1);	
    				showMessage("中文名:" + new String(FRIDCMsg.get("ChinaName"),"UTF-16LE"), 1);	
    				showMessage("有效期起:" + new String(FRIDCMsg.get("DateStart"),"UTF-16LE"), 1);	   				
    				showMessage("有效期止:" + new String(FRIDCMsg.get("DateEnd"),"UTF-16LE"), 1);	    				
    				showMessage("出生日期:" + new String(FRIDCMsg.get("Birth"),"UTF-16LE"), 1);	
    				showMessage("证件版本号:" + new String(FRIDCMsg.get("IDVer"),"UTF-16LE"), 1);	
    				showMessage("当次申请受理机关代码:" + new String(FRIDCMsg.get("Issued"),"UTF-16LE"), 1);	    				
    				showMessage("证件类型标识:" + new String(FRIDCMsg.get("TypeID"),"UTF-16LE"), 1);	   				
    				showMessage("预留信息:" + new String(FRIDCMsg.get("Reserved"),"UTF-16LE"), 1);
    				
    				// Both branches emit the same keys in the same order, with absent fields as
    				// empty strings. Values are inserted as decoded; only ChinaName here, and
    				// ChinaName, Address and Issued below, are trimmed.
    				IdCardData.append("{");
    				
    				IdCardData.append("\"ChinaName\": \"" + new String(FRIDCMsg.get("ChinaName"),"UTF-16LE").trim() + "\",");
    				IdCardData.append("\"Sex\": \"" + new String(FRIDCMsg.get("Sex")) + "\",");
    				IdCardData.append("\"Nation\": \"\",");					
    				IdCardData.append("\"Birth\": \"" + new String(FRIDCMsg.get("Birth"),"UTF-16LE") + "\",");
    				IdCardData.append("\"Address\": \"\",");				
    				IdCardData.append("\"IDNum\": \"" + new String(FRIDCMsg.get("IDNum"),"UTF-16LE") + "\",");
    				IdCardData.append("\"Issued\":  \"" + new String(FRIDCMsg.get("Issued"),"UTF-16LE") + "\",");
    				IdCardData.append("\"DateStart\":\"" +  new String(FRIDCMsg.get("DateStart"),"UTF-16LE") + "\",");
    				IdCardData.append("\"DateEnd\": \"" +new String (FRIDCMsg.get("DateEnd"),"UTF-16LE") + "\",");				
    				IdCardData.append("\"PassNumber\": \"\",");
    				IdCardData.append("\"IssueTime\": \"\",");						
    				IdCardData.append("\"TypeID\": \"" + new String(FRIDCMsg.get("TypeID"),"UTF-16LE") + "\",");
    				IdCardData.append("\"ForeignName\": \"" + new String(FRIDCMsg.get("ForeignName"),"UTF-16LE") + "\",");
    				IdCardData.append("\"CountryCode\":\"" + new String(FRIDCMsg.get("CountryCode"),"UTF-16LE") + "\",");
    				IdCardData.append("\"IDVer\":  \"" + new String(FRIDCMsg.get("IDVer"),"UTF-16LE") + "\",");
    				IdCardData.append("\"Reserved\": \"" + new String(FRIDCMsg.get("Reserved"),"UTF-16LE") + "\",");
    				IdCardData.append("\"BmpFilePath\": \"" + StrBmpFilePath + "\"");
    				
    				IdCardData.append("}");
    			}
    			else{
    				showMessage("中文名:"+ new String(FRIDCMsg.get("ChinaName"),"UTF-16LE"),1);	    			
    				showMessage("性别:"+ new String(FRIDCMsg.get("Sex")),1);
    				if(idType.compareTo("J") != 0) {
    					showMessage("民族:"+ new String(FRIDCMsg.get("Nation")),1);
    				}
    				showMessage("出生日期:"+ new String(FRIDCMsg.get("Birth"),"UTF-16LE"),1);
    				showMessage("地址:"+  new String(FRIDCMsg.get("Address"),"UTF-16LE"),1);
    				showMessage("身份证号:"+ new String(FRIDCMsg.get("IDNum"),"UTF-16LE"),1);
    				showMessage("签证机关:"+ new String(FRIDCMsg.get("Issued"),"UTF-16LE"),1);
    				showMessage("有效期起:"+ new String(FRIDCMsg.get("DateStart"),"UTF-16LE"),1);
    				showMessage("有效期止:"+ new String(FRIDCMsg.get("DateEnd"),"UTF-16LE"),1);
    				if(idType.compareTo("J") == 0) {
    					showMessage("通行证号码:"+ new String(FRIDCMsg.get("PassNumber"),"UTF-16LE"),1);
    					showMessage("签发次数:"+ new String(FRIDCMsg.get("IssueTime"),"UTF-16LE"),1);
    					showMessage("证件类型标识:"+ new String(FRIDCMsg.get("TypeID"),"UTF-16LE"),1);
    				}
    				
    				IdCardData.append("{");
    				
    				IdCardData.append("\"ChinaName\": \"" + new String(FRIDCMsg.get("ChinaName"),"UTF-16LE").trim() + "\",");
    				IdCardData.append("\"Sex\": \"" + new String(FRIDCMsg.get("Sex")) + "\",");	
    				if(idType.compareTo("J") != 0){
    					IdCardData.append("\"Nation\": \"" + new String(FRIDCMsg.get("Nation")) + "\",");
    				}
    				else {
    					IdCardData.append("\"Nation\": \"\",");
    				}
    				
    				IdCardData.append("\"Birth\": \"" + new String(FRIDCMsg.get("Birth"),"UTF-16LE") + "\",");
    				IdCardData.append("\"Address\": \"" + new String(FRIDCMsg.get("Address"),"UTF-16LE").trim() + "\",");				
    				IdCardData.append("\"IDNum\": \"" + new String(FRIDCMsg.get("IDNum"),"UTF-16LE") + "\",");
    				IdCardData.append("\"Issued\":  \"" + new String(FRIDCMsg.get("Issued"),"UTF-16LE").trim() + "\",");
    				IdCardData.append("\"DateStart\":\"" +  new String(FRIDCMsg.get("DateStart"),"UTF-16LE") + "\",");
    				IdCardData.append("\"DateEnd\": \"" +new String (FRIDCMsg.get("DateEnd"),"UTF-16LE") + "\",");				
    				if(idType.compareTo("J") == 0) {
    					IdCardData.append("\"PassNumber\": \"" + new String(FRIDCMsg.get("PassNumber"),"UTF-16LE") + "\",");
    					IdCardData.append("\"IssueTime\": \"" + new String(FRIDCMsg.get("IssueTime"),"UTF-16LE") + "\",");	    					
    					IdCardData.append("\"TypeID\": \"" + new String(FRIDCMsg.get("TypeID"),"UTF-16LE") + "\",");
    				}
    				else {
    					IdCardData.append("\"PassNumber\": \"\",");
        				IdCardData.append("\"IssueTime\": \"\",");	
        				IdCardData.append("\"TypeID\": \"\",");
    				}
    				
    				IdCardData.append("\"ForeignName\": \"\",");
    				IdCardData.append("\"CountryCode\":\"\",");
    				IdCardData.append("\"IDVer\":  \"\",");
    				
    				IdCardData.append("\"Reserved\": \"\",");
    				IdCardData.append("\"BmpFilePath\": \"" + StrBmpFilePath + "\"");
    				
    				IdCardData.append("}");
    			}
    		} catch (UnsupportedEncodingException e) {
    			e.printStackTrace();
    		}
    		
    		showMessage("\n总用时：" + (mendTime - mStartTime) + "ms",1);
			showMessage("=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=",1);
			
			showMessage(IdCardData.toString(),1); 			
    		
			// OnReadData fires only on this path, after a read that returned 0.
			if(mOnListener != null) 
				mOnListener.OnReadData(this, IdCardData.toString());
   	
        }
        else
        {
        	// A non-zero read result is forwarded unchanged as the error code.
        	showMessage("=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=",0);
        	showMessage("获取身份证信息失败! ret:"+ret,0);
        	if(mOnListener != null) 
        		mOnListener.OnError(this, "获取身份证信息失败! ret:"+ret, ret);
        		
        }  	
    }
	
}

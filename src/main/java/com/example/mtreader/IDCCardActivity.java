/*
 * An Android screen that reads an identity card through a native reader and lists the card's
 * fields, its photo and, optionally, its fingerprint bytes. A button click reaches
 * ReadCardOnClick, which clears the list and runs one of two read routines chosen by the spinner.
 * Each routine reads raw bytes with NativeFunc.mt8IDCardReadAll, builds photo data with
 * AnysizeIDCMsg, decodes it through IDCReaderSDK into a bitmap file, then parses the text fields.
 * Every line of output goes through showMessage to mhandler, which adds views to llGroup. That
 * layout, the static mContext and FRIDCMsg are the state the methods share.
 */
package com.example.mtreader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.util.ToolFun;
import com.ivsign.android.IDCReader.IDCReaderSDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class IDCCardActivity extends Activity {

	/**
	 * Set in onCreate and used by mhandler to build its views, so messages can only be rendered
	 * after onCreate has run.
	 */
	private static Context mContext = null;
	private String TAG = "IDCCardActivity";
	private LinearLayout llGroup;
	HashMap<String, byte[]> IDCMsg;
	/**
	 * Holds the field map from the most recent card read; each read replaces it.
	 */
	HashMap<String, byte[]> FRIDCMsg;
	private Spinner mReadModeSpinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_idc_card);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mContext = this;
		llGroup = (LinearLayout) findViewById(R.id.svIDCCardShow);
		mReadModeSpinner = (Spinner) findViewById(R.id.sp_readidc_list);
		// Position 0 makes reading without fingerprint the default mode.
		mReadModeSpinner.setSelection(0);
		
	}

	/**
	 * 此函数无指纹读卡（身份证调sdk典型例子）
	*/
	private void ReadCardAllNoFinger() {
		// License data is prepared here before the read, and again before IDCReaderSDK.Init
		// further down.
		ToolFun.initLicData(this, IDCReaderSDK.GetLicensePath());

		int ret;
		// Filled by the native read; rlen[0] is later passed to the field parser as the length of
		// the text block.
		int[] rlen = new int[2];
		byte[] pucIDCardMsg = new byte[4096];
		// The same flag goes to the native read, the photo-data builder and the field parser, so
		// all three agree on the buffer layout.
		int isReadFinger = 0;
		long mStartTime = System.currentTimeMillis();
		// Zero means success; any other value is only reported in the else branch at the end.
		ret = NativeFunc.mt8IDCardReadAll(rlen, pucIDCardMsg, isReadFinger);

		if (ret == 0) {
			// Taken right after the read, so the reported total time covers the native read only,
			// not decoding or display.
			long mendTime = System.currentTimeMillis();
			showMessage(
					"=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=",
					1);
			byte[] abc;
			try {
				// A failure here ends the method before the photo or any field is shown.
				abc = AnysizeIDCMsg.CombinationWltDataWithNewVersion(
						rlen, pucIDCardMsg, isReadFinger);
			} catch (Exception e) {
				showMessage("组合wlt数据失败,errMsg:\n" + e.getMessage(), 0);
				return;
			}

			// Photo errors are only reported; field parsing below runs whether or not the photo
			// was decoded.
			if (IDCReaderSDK.GetLoadSoState()) {
				ToolFun.initLicData(this, IDCReaderSDK.GetLicensePath());
				int st = IDCReaderSDK.Init();
				if (st == 0) {

					// A return of 1 means success, after which the code expects the photo at
					// wltlib/zp.bmp under external storage.
					int t = IDCReaderSDK.unpack(abc,
							AnysizeIDCMsg.byLicData);

					if (t == 1) {
						String StrBmpFilePath = Environment
								.getExternalStorageDirectory()
								+ "/wltlib/zp.bmp";
						// 打开照片文件以检查其是否可读
						FileInputStream fis;
						// Opening and closing only probes the file; errors are logged and the path
						// is posted anyway, since mhandler checks that the file exists before
						// showing it.
						try {
							fis = new FileInputStream(StrBmpFilePath);
							fis.close();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// Flag 2 makes mhandler treat the string as an image path instead of text.
						showMessage(StrBmpFilePath, 2);
					} else {
						showMessage("身份证照片解码库解码失败,ret = " + t, 0);
					}
				} else {
					showMessage("身份证照片解码库初始化失败,请检查< "
							+ Environment.getExternalStorageDirectory()
							+ "/wltlib/ > 目录下是否有照片解码库授权文件!", 0);
				}
			} else {
				showMessage("未找到身份证照片解码库libwltdecode.so!", 0);
			}

			FRIDCMsg = AnysizeIDCMsg.anysizeIDCMsg(isReadFinger, rlen[0],
					pucIDCardMsg);
			try {
				// "I" selects the layout with foreign name and permanent-residence number; other
				// values use the standard layout, and "J" swaps ethnicity for pass number and
				// issue count.
				String type = new String(FRIDCMsg.get("TypeID"),
						"UTF-16LE");
				if (type.compareTo("I") == 0) {
					showMessage(
							"英文名:"
									+ new String(
											FRIDCMsg.get("ForeignName"),
											"UTF-16LE"), 1);
					// Sex and Nation are decoded with the platform default charset; the other
					// fields use UTF-16LE.
					showMessage("性别:"
							+ new String(FRIDCMsg.get("Sex")
									), 1);
					showMessage(
							"永久居留证号码:"
									+ new String(FRIDCMsg.get("IDNum"),
											"UTF-16LE"), 1);
					showMessage("国籍所在地区代码:"
							+ new String(FRIDCMsg.get("CountryCode"), "UTF-16LE"), 1);
					showMessage("中文名:"
							+ new String(FRIDCMsg.get("ChinaName"),
									"UTF-16LE"), 1);
					showMessage("有效期起:"
							+ new String(FRIDCMsg.get("DateStart"),
									"UTF-16LE"), 1);
					showMessage("有效期止:"
							+ new String(FRIDCMsg.get("DateEnd"),
									"UTF-16LE"), 1);
					showMessage("出生日期:"
							+ new String(FRIDCMsg.get("Birth"),
									"UTF-16LE"), 1);
					showMessage("证件版本号:"
							+ new String(FRIDCMsg.get("IDVer"),
									"UTF-16LE"), 1);
					showMessage("当次申请受理机关代码:"
							+ new String(FRIDCMsg.get("Issued"),
									"UTF-16LE"), 1);
					showMessage("证件类型标识:"
							+ new String(FRIDCMsg.get("TypeID"),
									"UTF-16LE"), 1);
					showMessage("预留信息:"
							+ new String(FRIDCMsg.get("Reserved"),
									"UTF-16LE"), 1);
				} else {
					showMessage("中文名:"
							+ new String(FRIDCMsg.get("ChinaName"),
									"UTF-16LE"), 1);
					showMessage("性别:"
							+ new String(FRIDCMsg.get("Sex")
									), 1);
					// Type "J" has no ethnicity field shown.
					if (type.compareTo("J") != 0) {
						showMessage("民族:"
								+ new String(FRIDCMsg.get("Nation")
										), 1);
					}
					showMessage("出生日期:"
							+ new String(FRIDCMsg.get("Birth"),
									"UTF-16LE"), 1);
					showMessage("地址:"
							+ new String(FRIDCMsg.get("Address"),
									"UTF-16LE"), 1);
					showMessage("身份证号:"
							+ new String(FRIDCMsg.get("IDNum"),
									"UTF-16LE"), 1);
					showMessage("签证机关:"
							+ new String(FRIDCMsg.get("Issued"),
									"UTF-16LE"), 1);
					showMessage("有效期起:"
							+ new String(FRIDCMsg.get("DateStart"),
									"UTF-16LE"), 1);
					showMessage("有效期止:"
							+ new String(FRIDCMsg.get("DateEnd"),
									"UTF-16LE"), 1);
					// Only type "J" shows pass number, issue count and type id in the standard
					// layout.
					if (type.compareTo("J") == 0) {
						showMessage("通行证号码:"
								+ new String(
										FRIDCMsg.get("PassNumber"),
										"UTF-16LE"), 1);
						showMessage("签发次数:"
								+ new String(
										FRIDCMsg.get("IssueTime"),
										"UTF-16LE"), 1);
						showMessage("证件类型标识:"
								+ new String(FRIDCMsg.get("TypeID"),
										"UTF-16LE"), 1);
					}
				}

			} catch (UnsupportedEncodingException e) {
				// If decoding throws, the remaining fields are skipped, but the timing line and
				// closing separator below are still shown.
				e.printStackTrace();
			}
			showMessage("\n总用时：" + (mendTime - mStartTime) + "ms", 1);
			showMessage(
					"=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=",
					1);
		} else {
			// On a failed read only the red separator and the return code appear.
			showMessage(
					"=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=",
					0);
			showMessage("获取身份证信息失败! ret:" + ret, 0);
		}
	}

	/**
	 * 此函数为有指纹有照片读卡（身份证调sdk典型例子）
	*/
	private void ReadCardAllWithFinger() {
		// Follows the same steps as ReadCardAllNoFinger with the flag set to 1, and does not
		// initialize license data before the read; it also lists the fingerprint bytes.
		int ret;
		int[] rlen = new int[2];
		byte[] pucIDCardMsg = new byte[4096];
		int isReadFinger = 1;
		long mStartTime = System.currentTimeMillis();
		ret = NativeFunc.mt8IDCardReadAll(rlen, pucIDCardMsg, isReadFinger);

		if (ret == 0) {
			long mendTime = System.currentTimeMillis();
			showMessage(
					"=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=",
					1);
			byte[] abc;
			try {
				abc = AnysizeIDCMsg.CombinationWltDataWithNewVersion(
						rlen, pucIDCardMsg, isReadFinger);
			} catch (Exception e) {
				showMessage("组合wlt数据失败,errMsg:\n" + e.getMessage(), 0);
				return;
			}

			if (IDCReaderSDK.GetLoadSoState()) {
				ToolFun.initLicData(this, IDCReaderSDK.GetLicensePath());
				int st = IDCReaderSDK.Init();
				if (st == 0) {

					int t = IDCReaderSDK.unpack(abc,
							AnysizeIDCMsg.byLicData);

					if (t == 1) {
						String StrBmpFilePath = Environment
								.getExternalStorageDirectory()
								+ "/wltlib/zp.bmp";
						// 打开照片文件以检查其是否可读
						FileInputStream fis;
						try {
							fis = new FileInputStream(StrBmpFilePath);
							fis.close();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						showMessage(StrBmpFilePath, 2);
					} else {
						showMessage("身份证照片解码库解码失败,ret = " + t, 0);
					}
				} else {
					showMessage("身份证照片解码库初始化失败,请检查< "
							+ Environment.getExternalStorageDirectory()
							+ "/wltlib/ > 目录下是否有照片解码库授权文件!", 0);
				}
			} else {
				showMessage("未找到身份证照片解码库libwltdecode.so!", 0);
			}

			FRIDCMsg = AnysizeIDCMsg.anysizeIDCMsg(isReadFinger, rlen[0],
					pucIDCardMsg);
			try {
				String type = new String(FRIDCMsg.get("TypeID"),
						"UTF-16LE");

				if (type.compareTo("I") == 0) {
					showMessage(
							"英文名:"
									+ new String(
											FRIDCMsg.get("ForeignName"),
											"UTF-16LE"), 1);
					showMessage("性别:"
							+ new String(FRIDCMsg.get("Sex")
									), 1);
					showMessage(
							"永久居留证号码:"
									+ new String(FRIDCMsg.get("IDNum"),
											"UTF-16LE"), 1);
					showMessage("国籍所在地区代码:"
							+ new String(FRIDCMsg.get("CountryCode"), "UTF-16LE"), 1);
					showMessage("中文名:"
							+ new String(FRIDCMsg.get("ChinaName"),
									"UTF-16LE"), 1);
					showMessage("有效期起:"
							+ new String(FRIDCMsg.get("DateStart"),
									"UTF-16LE"), 1);
					showMessage("有效期止:"
							+ new String(FRIDCMsg.get("DateEnd"),
									"UTF-16LE"), 1);
					showMessage("出生日期:"
							+ new String(FRIDCMsg.get("Birth"),
									"UTF-16LE"), 1);
					showMessage("证件版本号:"
							+ new String(FRIDCMsg.get("IDVer"),
									"UTF-16LE"), 1);
					showMessage("当次申请受理机关代码:"
							+ new String(FRIDCMsg.get("Issued"),
									"UTF-16LE"), 1);
					showMessage("证件类型标识:"
							+ new String(FRIDCMsg.get("TypeID"),
									"UTF-16LE"), 1);
					showMessage("预留信息:"
							+ new String(FRIDCMsg.get("Reserved"),
									"UTF-16LE"), 1);
				} else {
					showMessage("中文名:"
							+ new String(FRIDCMsg.get("ChinaName"),
									"UTF-16LE"), 1);
					showMessage("性别:"
							+ new String(FRIDCMsg.get("Sex")
									), 1);
					if (type.compareTo("J") != 0) {
						showMessage("民族:"
								+ new String(FRIDCMsg.get("Nation")
										), 1);
					}
					showMessage("出生日期:"
							+ new String(FRIDCMsg.get("Birth"),
									"UTF-16LE"), 1);
					showMessage("地址:"
							+ new String(FRIDCMsg.get("Address"),
									"UTF-16LE"), 1);
					showMessage("身份证号:"
							+ new String(FRIDCMsg.get("IDNum"),
									"UTF-16LE"), 1);
					showMessage("签证机关:"
							+ new String(FRIDCMsg.get("Issued"),
									"UTF-16LE"), 1);
					showMessage("有效期起:"
							+ new String(FRIDCMsg.get("DateStart"),
									"UTF-16LE"), 1);
					showMessage("有效期止:"
							+ new String(FRIDCMsg.get("DateEnd"),
									"UTF-16LE"), 1);
					if (type.compareTo("J") == 0) {
						showMessage("通行证号码:"
								+ new String(
										FRIDCMsg.get("PassNumber"),
										"UTF-16LE"), 1);
						showMessage("签发次数:"
								+ new String(
										FRIDCMsg.get("IssueTime"),
										"UTF-16LE"), 1);
						showMessage("证件类型标识:"
								+ new String(FRIDCMsg.get("TypeID"),
										"UTF-16LE"), 1);
					}
				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			String logOut = "";
			// Each byte is masked with 0xff so negative values print as two hex digits, e.g.
			// (byte)-1 becomes "ff ".
			for (int i = 0; i < FRIDCMsg.get("FingerData").length; i++) {
				logOut += String.format(
						"%02x ",
						FRIDCMsg.get("FingerData")[i] & 0xff);
			}
			showMessage("指纹数据:\n" + logOut, 1);

			showMessage("\n总用时：" + (mendTime - mStartTime) + "ms", 1);
			showMessage(
					"=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=",
					1);
		} else {
			showMessage(
					"=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=",
					0);
			showMessage("获取身份证信息失败! ret:" + ret, 0);
		}
	}

	/**
	 * The list is cleared first so each read starts on an empty screen; a position other than 0 or
	 * 1 only shows an error.
	 */
	public void ReadCardOnClick(View v) throws IOException {
		llGroup.removeAllViews();
		int position = mReadModeSpinner.getSelectedItemPosition();
		switch (position) {
		case 0:
			ReadCardAllNoFinger();
			break;

		case 1:
			ReadCardAllWithFinger();
			break;

		default:
			showMessage("未选择读卡模式!", 0);
			break;
		}
	}

	/**
	 * Reads the card number: rlen[0] gives the byte count in IDNUM, and the ASCII buffer is twice
	 * that because each byte becomes two hex characters, e.g. 8 bytes give a 16-character string.
	 */
	public void IdentifyReadIDNUMOnClick(View v) {
		int ret;
		byte[] rlen = new byte[5];
		byte[] IDNUM = new byte[64];
		byte[] NUMASC;
		String showT;
		ret = NativeFunc.mt8IDCardReadIDNUM(rlen, IDNUM);
		if (ret == 0) {
			NUMASC = new byte[rlen[0] * 2];
			NativeFunc.mt8hexasc(IDNUM, NUMASC, rlen[0]);
			showT = new String(NUMASC);
			showMessage(showT, 1);
		} else
			showMessage("读身份证卡号失败,st=" + ret, 0);
	}

	/**
	 * Same conversion as IdentifyReadIDNUMOnClick, applied to the reader module's id.
	 */
	public void IdentifyGetModeIDOnClick(View v) {
		int ret;
		byte[] rlen = new byte[5];
		byte[] IDNUM = new byte[64];
		byte[] NUMASC;
		String showT;
		ret = NativeFunc.mt8IDCardGetModeID(rlen, IDNUM);
		if (ret == 0) {
			NUMASC = new byte[rlen[0] * 2];
			NativeFunc.mt8hexasc(IDNUM, NUMASC, rlen[0]);
			showT = new String(NUMASC);
			showMessage(showT, 1);
		} else
			showMessage("读模块ID失败,st" + ret, 0);
	}

	/**
	 * succFlag picks how mhandler renders the string: 0 red text, 1 blue text, 2 image file path;
	 * a 5 ms sleep follows each post.
	 */
	protected void showMessage(String str, int succFlag) {
		Message msg=new Message();
		msg.obj = str;
		msg.what = succFlag;
		mhandler.sendMessage(msg);
		try {
			Thread.sleep(5);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one view per message; any other what value creates views but adds nothing.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String str = (String) msg.obj;
			// The list holds at most 50 views; a message arriving at that count clears it first,
			// so it becomes the only entry.
			if (llGroup.getChildCount() >= 50) {
				llGroup.removeAllViews();
			}

			TextView g_showtv = new TextView(mContext);
			ImageView imgView = new ImageView(mContext);
			g_showtv.setText(str);
			g_showtv.setTextSize(14);
			
			switch (msg.what) {
			case 0:
				g_showtv.setTextColor(Color.RED);
				llGroup.addView(g_showtv);
				break;
			case 1:
				g_showtv.setTextColor(Color.BLUE);
				llGroup.addView(g_showtv);
				break;
			case 2:
				// If the file is missing, an empty ImageView is still added.
				File imgFile = new File(str);
			    if(imgFile.exists()){
					BitmapFactory.Options options = new BitmapFactory.Options();
					// A sample size of 1 decodes the bitmap at full resolution.
					options.inSampleSize = 1;   
			    	Bitmap img = BitmapFactory.decodeFile(str,options);
			        imgView.setScaleType(ImageView.ScaleType.FIT_START);
			        imgView.setImageBitmap(img);
			    }
			    llGroup.addView(imgView);
				break;
			}
			super.handleMessage(msg);
		}
	};

}

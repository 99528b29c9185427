/*
 * Hosts the recognition demo screen. Three buttons each start a different recognition activity for
 * a result after camera and storage permission checks. Returned fields are shown, turned into JSON
 * strings and pushed through the static internal listener of ClsScanningIdCard. Each successful
 * scan is reported as front or back data according to its field count. In both-sides mode the
 * activity keeps the latest front and back JSON and updates the finish button's prompt after each
 * scan; only when both are present does the finish button send the combined JSON through
 * OnReadAllData and close.
 */
package com.minovel.sample;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.minovel.idcard.EtopIdcardCameraActivity;
import com.minovel.idcard.EtopIdcardOldScanActivity;
import com.minovel.idcard.EtopIdcardScanActivity;
import com.minovel.idcard.utils.EtopStreamUtil;
import com.minovel.idcard.utils.IdcardConfig;

import java.util.ArrayList;

import static com.minovel.sample.ClsScanningIdCard.mClsScanningIdCard;
import static com.minovel.sample.ClsScanningIdCard.mInternalClsScanningIdCard;

public class MainActivity extends Activity implements View.OnClickListener {

    /**
     * Request codes only need to differ from one another. The three permission codes tell
     * onRequestPermissionsResult which recognition activity to start once access is granted.
     */
    private static final int RECOG_RESULT_CODE = 0x0065;
    private static final int REQUEST_SCAN_PERMISSION = 0x0066;
    private static final int REQUEST_OLDSCAN_PERMISSION = 0x0067;
    private static final int REQUEST_CAMERA_PERMISSION = 0x0068;

    private TextView tvResult;
    private ImageView ivHead;
    private ImageView ivCrop;
    private Bitmap bitmapHead;
    private Bitmap bitmapCrop;
    private Button button_Finish;
    //防扫漏
    private boolean HaveScanningIdCardFront = false;
    /**
     * Both flags are set only while the internal listener exists, so without init they stay false
     * and the finish button never reaches the submit branch.
     */
    private boolean HaveScanningIdCardBack = false;
    //记录解析内容
    private String CardFront = "";
    /**
     * These hold the latest JSON for each side, and a later scan of the same side overwrites it.
     * They are embedded unquoted in the combined result, so each must already be a JSON object.
     */
    private String CardBack = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.idcard_activity_main);

        tvResult = findViewById(R.id.main_tv_result);
        ivHead = findViewById(R.id.main_iv_head);
        ivCrop = findViewById(R.id.main_iv_crop);
        button_Finish = findViewById(R.id.button_Finish);

        // Reads the static flag that ClsScanningIdCard.init set before the launch; the finish
        // button is only used in both-sides mode.
        if (ClsScanningIdCard.mGetAllMsg) {
            button_Finish.setText("请分别扫描身份证前面和背面！");
            button_Finish.setVisibility(View.VISIBLE);
        } else {
            button_Finish.setVisibility(View.GONE);
        }
        // The finish button shares onClick with the three recognition buttons and is told apart by
        // its view id.
        button_Finish.setOnClickListener(this);
        //init
        EtopStreamUtil.initLicenseFile(MainActivity.this, IdcardConfig.licenseId);
        findViewById(R.id.btn_saomiao).setOnClickListener(this);
        findViewById(R.id.btn_scan).setOnClickListener(this);
        findViewById(R.id.btn_paizhao).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_saomiao) {
            // Runtime checks apply from API 23; below that the manifest grants suffice and the
            // scan starts directly. Both camera and external storage write must already be granted
            // to skip the request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    startScanIdcard();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_SCAN_PERMISSION);
                }
            } else {
                startScanIdcard();
            }
        } else if (id == R.id.btn_scan) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    startOldScanIdcard();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_OLDSCAN_PERMISSION);
                }
            } else {
                startOldScanIdcard();
            }
        } else if (id == R.id.btn_paizhao) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    startCameraIdcard();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA_PERMISSION);
                }
            } else {
                startCameraIdcard();
            }
        } else if (id == R.id.button_Finish) {
            // Checks run in a fixed order: neither side, then a missing back, then a missing
            // front. So a user who has scanned only the front is asked for the back.
            if (ClsScanningIdCard.mGetAllMsg) {
                if (!this.HaveScanningIdCardFront && !this.HaveScanningIdCardBack) {
                    button_Finish.setText("请分别扫描身份证前面和背面！");
                    button_Finish.setVisibility(View.VISIBLE);
                    Toast.makeText(this, "请分别扫描身份证前面和背面！", Toast.LENGTH_SHORT).show();
                } else {
                    if (!this.HaveScanningIdCardBack) {
                        button_Finish.setText("请扫描身份证背面！");
                        Toast.makeText(this, "请扫描身份证背面！", Toast.LENGTH_SHORT).show();
                        button_Finish.setVisibility(View.VISIBLE);
                    } else {
                        if (!this.HaveScanningIdCardFront) {
                            button_Finish.setText("请扫描身份证前面！");
                            Toast.makeText(this, "请扫描身份证前面！", Toast.LENGTH_SHORT).show();
                            button_Finish.setVisibility(View.VISIBLE);
                        } else {
                            button_Finish.setText("完成提交！");
                            button_Finish.setVisibility(View.VISIBLE);
                            // Example: CardFront {"UserName":"A",...} and CardBack
                            // {"CertificateOrgan":"B",...} give
                            // {"CardFront":{"UserName":"A",...},"CardBack":{"CertificateOrgan":"B",...}}.
                            String CardFinish = "{\"CardFront\":" + this.CardFront + ",\"CardBack\":" + this.CardBack + "}";
                            if (mInternalClsScanningIdCard != null) {
                                mInternalClsScanningIdCard.OnReadAllData(mClsScanningIdCard, CardFinish);
                            }
                            // The activity closes after the submit step even when there is no
                            // internal listener to receive the data.
                            finish();
                        }
                    }
                }
            } else
                button_Finish.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Previous bitmaps are recycled on every result, cancels included, before any new ones are
        // decoded. The views are cleared so they no longer reference the recycled bitmaps.
        if (bitmapCrop != null && !bitmapCrop.isRecycled()) {
            bitmapCrop.recycle();
            ivCrop.setImageBitmap(null);
        }
        if (bitmapHead != null && !bitmapHead.isRecycled()) {
            bitmapHead.recycle();
            ivHead.setImageBitmap(null);
        }

        // Any other request code, or a null Intent, is treated as a cancel.
        if (null != data && requestCode == RECOG_RESULT_CODE) {
            // 0 means success; a result without this extra yields -1 and takes the failure path.
            int recogCode = data.getIntExtra("recogCode", -1);
            if (recogCode == 0) {

                ArrayList<String> listResult = data.getStringArrayListExtra("listResult");
                String cropImagePath = data.getStringExtra("cropImagePath");
                String headImagePath = data.getStringExtra("headImagePath");
                tvResult.setText("识别结果：" + listResult.toString());

                if (!TextUtils.isEmpty(cropImagePath)) {
                    bitmapCrop = BitmapFactory.decodeFile(cropImagePath);
                    ivCrop.setImageBitmap(bitmapCrop);
                }
                if (!TextUtils.isEmpty(headImagePath)) {
                    bitmapHead = BitmapFactory.decodeFile(headImagePath);
                    ivHead.setImageBitmap(bitmapHead);
                }
                String stlistResult = "";
                if (mInternalClsScanningIdCard != null) {
                    // The side is inferred from the field count. Six values are the front, read as
                    // name, sex, nationality, birthday, address and ID number in that order. Two
                    // values are the back, read as issuing authority and valid term. Any other
                    // count is shown on screen but neither stored nor reported.
                    if (listResult.size() == 6) {
                        //正面
                        stlistResult = "{\"UserName\":" + "\"" + listResult.get(0) + "\""
                                + ",\"Sex\":" + "\"" + listResult.get(1) + "\""
                                + ",\"National\":" + "\"" + listResult.get(2) + "\""
                                + ",\"Birthday\":" + "\"" + listResult.get(3) + "\""
                                + ",\"Address\":" + "\"" + listResult.get(4) + "\""
                                + ",\"IdNumber\":" + "\"" + listResult.get(5) + "\""
                                + ",\"cropImagePath\":" + "\"" + cropImagePath + "\""
                                + ",\"headImagePath\":" + "\"" + headImagePath + "\""
                                + "}";
                        // An image path that is missing from the Intent appears as the quoted text
                        // null, because Java string concatenation renders a null reference that
                        // way.
                        this.CardFront = stlistResult;
                        mInternalClsScanningIdCard.OnReadFrontData(mClsScanningIdCard, stlistResult);
                        this.HaveScanningIdCardFront = true;
                    } else if (listResult.size() == 2) {
                        //反面
                        stlistResult = "{\"CertificateOrgan\":" + "\"" + listResult.get(0) + "\""
                                + ",\"ValidTerm\":" + "\"" + listResult.get(1) + "\""
                                + ",\"cropImagePath\":" + "\"" + cropImagePath + "\""
                                + ",\"headImagePath\":" + "\"" + headImagePath + "\""
                                + "}";
                        this.CardBack = stlistResult;
                        mInternalClsScanningIdCard.OnReadBackData(mClsScanningIdCard, stlistResult);
                        this.HaveScanningIdCardBack = true;
                    }
                }

                // Same prompt order as the finish button, run after each result so the label shows
                // which side is still needed; here no Toast is shown and nothing is submitted.
                if (ClsScanningIdCard.mGetAllMsg) {
                    if (!this.HaveScanningIdCardFront && !this.HaveScanningIdCardBack) {
                        button_Finish.setText("请分别扫描身份证前面和背面！");
                        button_Finish.setVisibility(View.VISIBLE);
                    } else {
                        if (!this.HaveScanningIdCardBack) {
                            button_Finish.setText("请扫描身份证背面！");
                            button_Finish.setVisibility(View.VISIBLE);
                        } else {
                            if (!this.HaveScanningIdCardFront) {
                                button_Finish.setText("请扫描身份证前面！");
                                button_Finish.setVisibility(View.VISIBLE);
                            } else {
                                button_Finish.setText("完成提交！");
                                button_Finish.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else
                    button_Finish.setVisibility(View.GONE);

            } else {
                // Error and status events carry the same message, which ends with recogCode, and
                // OnError also receives recogCode as its code.
                if (mInternalClsScanningIdCard != null) {
                    mInternalClsScanningIdCard.OnError(mClsScanningIdCard, "识别失败，ErrorCode：" + recogCode, recogCode);
                    mInternalClsScanningIdCard.OnStatueChange(mClsScanningIdCard, "识别失败，ErrorCode：" + recogCode);
                }
                tvResult.setText("识别失败，ErrorCode：" + recogCode);
            }
        } else {
            tvResult.setText("识别结果：取消了识别...");
            // Cancels are reported with code -1, the same value a result without recogCode
            // produces.
            if (mInternalClsScanningIdCard != null) {
                mInternalClsScanningIdCard.OnError(mClsScanningIdCard, "识别结果：取消了识别...", -1);
                mInternalClsScanningIdCard.OnStatueChange(mClsScanningIdCard, "识别结果：取消了识别...");
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only grantResults[0] is checked, which is the camera permission because it comes first
        // in each request array. An empty permissions array also starts the recognition.
        switch (requestCode) {
            case REQUEST_SCAN_PERMISSION:
                if (permissions.length == 0 || grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startScanIdcard();
                } else {
                    Toast.makeText(this, "请允许权限在识别", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_OLDSCAN_PERMISSION:
                if (permissions.length == 0 || grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startOldScanIdcard();
                } else {
                    Toast.makeText(this, "请允许权限在识别", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_CAMERA_PERMISSION:
                if (permissions.length == 0 || grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCameraIdcard();
                } else {
                    Toast.makeText(this, "请允许权限在识别", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * All three launchers pass recogType 1 and the shared RECOG_RESULT_CODE, so onActivityResult
     * handles their results the same way.
     */
    private void startScanIdcard() {
        Intent intent = new Intent(this, EtopIdcardScanActivity.class);
        intent.putExtra("recogType", 1);
        startActivityForResult(intent, RECOG_RESULT_CODE);
    }

    /**
     * Differs from startScanIdcard only in the activity it launches.
     */
    private void startOldScanIdcard() {
        Intent intent = new Intent(this, EtopIdcardOldScanActivity.class);
        intent.putExtra("recogType", 1);
        startActivityForResult(intent, RECOG_RESULT_CODE);
    }

    private void startCameraIdcard() {
        Intent intent = new Intent(this, EtopIdcardCameraActivity.class);
        intent.putExtra("recogType", 1);
        startActivityForResult(intent, RECOG_RESULT_CODE);
    }

}

/*
 * Wraps a Bluetooth oximeter and blood-pressure pod behind HFBase. The constructor installs a
 * BoPodReader as the inherited delegate, and setDeviceType picks which service, notify and write
 * characteristic UUIDs the getUUID_* overrides report. Incoming bytes reach that reader through
 * the inherited toAdd methods, and openParam, openWave and searchDeviceVersion forward requests to
 * it. The caller's BO_PODCallback is handed to the reader, and the interface declares the
 * temperature, version, SpO2, blood-pressure and AP20 values it reports. Every forwarding call
 * checks the delegate first, because HFBase.toStop sets it to null, so requests made after
 * stopping do nothing.
 */
package com.galdadex.library;

import java.util.UUID;

import unnamed.SppDevice;
import unnamed.BleFff0Device;
import unnamed.EcgDevice;
import unnamed.SppBasicDevice;
import unnamed.SppMeasureDevice;
import unnamed.PlainDevice;
import unnamed.FfSerialDevice;
import unnamed.CustomSerialDevice;
import unnamed.ValueBleDevice;
import unnamed.TextDevice;
import unnamed.ProfileDevice;
import unnamed.LipidPanelDevice;
import unnamed.ProtocolDevice;
import unnamed.SppDeviceHandler;
import unnamed.SP80BDevice;
import unnamed.GenericBleDevice;
import unnamed.ProbeBleDevice;
import unnamed.TemperatureDevice;
import unnamed.ErrorCodeDevice;
import unnamed.TokenDevice;
import unnamed.CodeDevice;
import unnamed.ParsedDataDevice;
import unnamed.ReportDevice;
import unnamed.LineDevice;
import unnamed.ThreadPool;
import unnamed.TemperatureDevice2;
import unnamed.MultiValueDevice;
import unnamed.CommandBuilder;
import unnamed.ChecksumCalculator;
import unnamed.FatScaleDevice;
import unnamed.BodyScaleDevice;
import unnamed.OximeterDevice;
import unnamed.GenericDevice;
import unnamed.BoPodReader;
import unnamed.OximeterDevice2;
import unnamed.BloodPressureDevice;
import unnamed.MultiParamDevice;
import unnamed.AlarmDevice;
import unnamed.EcgSummaryDevice;
import unnamed.BloodPressureMeter;

public class BO_POD extends HFBase {

    // Protocol handler instances created along with each pod
    SppDevice sppDevice = new SppDevice(null, null);
    /**
     * Each of these handlers is built with null arguments every time a BO_POD is constructed,
     * because field initializers run before the constructor body.
     */
    FatScaleDevice fatScaleDevice = new FatScaleDevice(null, null);
    BodyScaleDevice bodyScaleDevice = new BodyScaleDevice(null, null);
    OximeterDevice oximeterDevice = new OximeterDevice(false, null, null);
    GenericDevice genericDevice = new GenericDevice(null, null);
    CommandBuilder commandBuilder = new CommandBuilder(null, null);
    ChecksumCalculator checksumCalculator = new ChecksumCalculator(null, null);
    OximeterDevice2 oximeterDevice2 = new OximeterDevice2(null, null);
    BloodPressureDevice bloodPressureDevice = new BloodPressureDevice(null, null);
    AlarmDevice alarmDevice = new AlarmDevice(null, null);
    EcgSummaryDevice ecgDevice = new EcgSummaryDevice(null, null);
    MultiParamDevice multiParamDevice = new MultiParamDevice(null, null);
    BleFff0Device bleFff0Device = new BleFff0Device(null, null);
    EcgDevice otherEcgDevice = new EcgDevice(null, null);
    BloodPressureMeter bloodPressureMeter = new BloodPressureMeter(null, null);
    SppBasicDevice sppBasicDevice = new SppBasicDevice(null, null);
    SppMeasureDevice sppMeasureDevice = new SppMeasureDevice(null, null);
    PlainDevice plainDevice = new PlainDevice(null, null);
    FfSerialDevice ffSerialDevice = new FfSerialDevice(null, null);
    CustomSerialDevice customSerialDevice = new CustomSerialDevice(null, null);
    ValueBleDevice valueBleDevice = new ValueBleDevice(null, null);
    TextDevice textDevice = new TextDevice(null, null);
    LipidPanelDevice lipidPanelDevice = new LipidPanelDevice(null, null);
    ProfileDevice profileDevice = new ProfileDevice(null, null);
    ProtocolDevice protocolDevice = new ProtocolDevice(null, null);
    SppDeviceHandler sppDeviceHandler = new SppDeviceHandler(null, null);
    SP80BDevice sp80bDevice = new SP80BDevice(null, null);
    ProbeBleDevice probeBleDevice = new ProbeBleDevice(null, null);
    TemperatureDevice temperatureDevice = new TemperatureDevice(null, null);
    ErrorCodeDevice errorCodeDevice = new ErrorCodeDevice(null, null);
    TokenDevice tokenDevice = new TokenDevice(null, null);
    GenericBleDevice genericBleDevice = new GenericBleDevice(null, null);
    CodeDevice codeDevice = new CodeDevice(null, null);
    ParsedDataDevice parsedDataDevice = new ParsedDataDevice(null, null);
    ReportDevice reportDevice = new ReportDevice(null, null);
    LineDevice lineDevice = new LineDevice(null, null);
    ThreadPool threadPool = new ThreadPool(null, null);
    MultiValueDevice multiValueDevice = new MultiValueDevice(null, null);
    TemperatureDevice2 temperatureDevice2 = new TemperatureDevice2(null, null);

    /**
     * Instance field initializers run before this body, including the per-type UUID strings
     * declared further down, so setDeviceType can copy them here. The delegate must be set in this
     * constructor because getDelegate and every inherited HFBase method read it.
     */
    public BO_POD(BODevicePodType type, BO_PODCallback callback, IOReaderSender ioReaderSender) {
        delegate = new BoPodReader(callback, ioReaderSender);
        setDeviceType(type);
    }

    //默认DeviceType_P0D_68B_60NW1_AP20
    public BO_POD(BO_PODCallback callback, IOReaderSender ioReaderSender) {
        // Chains to the three-argument constructor, so a pod built this way starts with the P0D
        // service and characteristic UUIDs.
        this(BODevicePodType.BODevicePodType_P0D_68B_60NW1_AP20, callback, ioReaderSender);
    }

    /**
     * Narrows the inherited DeviceDataThread field to BoPodReader for the pod-specific requests.
     * It returns null once toStop has cleared the delegate, which is why the callers below test
     * the result.
     */
    BoPodReader getDelegate() {
        return (BoPodReader)delegate;
    }

    /**
     * Returns the same serial-port profile UUID as HFBase, so the pod type chosen in setDeviceType
     * does not affect it.
     */
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");//SPP
    }

    /**
     * These three are the active UUIDs returned by the getUUID_* overrides. They keep their
     * initial values until setDeviceType matches one of the three supported types.
     */
    String serviceUuid       = "";
    String notifyUuid        = "";
    String writeUuid         = "";
    String serviceUuid60F    = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    String notifyUuid60F     = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";
    String writeUuid60F      = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
    String serviceUuid66B    = "0000fff0-0000-1000-8000-00805f9b34fb";
    String notifyUuid66B     = "0000fff1-0000-1000-8000-00805f9b34fb";
    String writeUuid66B  = "0000fff2-0000-1000-8000-00805f9b34fb";
    /**
     * For the P0D type the notify and write UUIDs are the same string, so both directions use one
     * characteristic.
     */
    String serviceUuidP0D    = "0000ffb0-0000-1000-8000-00805f9b34fb";
    String notifyUuidP0D     = "0000ffb2-0000-1000-8000-00805f9b34fb";
    String writeUuidP0D      = "0000ffb2-0000-1000-8000-00805f9b34fb";

    /**
     * Unlike HFBase, which returns fixed strings, these three overrides return whatever
     * setDeviceType last copied into the active fields.
     */
    @Override
    public String getUUID_SERVICE(){
        return serviceUuid;
    }
    @Override
    public String getUUID_NOTIFY_CCHARACTERISTIC(){
        return notifyUuid;
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC(){
        return writeUuid;
    }

    /**
     * Copies one matching set of three UUIDs into the active fields. A type that matches none of
     * the branches leaves the fields as they were after the previous call. The method can be
     * called again after construction to switch sets; for example, passing BODevicePodType_60F
     * replaces the P0D strings with the 60F ones.
     */
    public void setDeviceType(BODevicePodType deviceType) {
        if (deviceType == BODevicePodType.BODevicePodType_60F) {
            serviceUuid = serviceUuid60F;
            notifyUuid = notifyUuid60F;
            writeUuid = writeUuid60F;
        } else if (deviceType == BODevicePodType.BODevicePodType_66B_60NW_SP20) {
            serviceUuid = serviceUuid66B;
            notifyUuid = notifyUuid66B;
            writeUuid = writeUuid66B;
        } else if (deviceType == BODevicePodType.BODevicePodType_P0D_68B_60NW1_AP20) {
            serviceUuid = serviceUuidP0D;
            notifyUuid = notifyUuidP0D;
            writeUuid = writeUuidP0D;
        }
    }

    /** Func: 打开血氧酸Number数据 */
    public void openParam(){
        // After toStop the delegate is null, and the request is dropped without any error or
        // callback.
        if (getDelegate() != null) {
            getDelegate().openParam();
        }
    }

    /** Func: 打开血氧酸Wave数据 */
    public void openWave(){
        if (getDelegate() != null) {
            getDelegate().openWave();
        }
    }

    /** Func: 打开设备版本信息数据 */
    public void searchDeviceVersion(){
        if (getDelegate() != null) {
            getDelegate().searchDeviceVersion();
        }
    }

    /** Interface:Delivers data returned by the protocol */
    public interface BO_PODCallback
    {
        /** Func:返回温度
         * @param temp 温度值
         * @param celsiusFlag 摄氏单位 */
        void onSP20TempValue(int temp, String celsiusFlag);

        /** Func:获取设备版本信息
         * @param hardwareVersion 获取固件版本号
         * @param softwareVersion 获取软件版本
         * @param protocolVersion 协议版本 */
        void onGetDeviceVer(String hardwareVersion, String softwareVersion, String protocolVersion);

        /**
         * Func:返回血氧酸数据
         * @param blood           SPO
         * @param pulse           脉搏
         * @param pi              灌注指数
         * @param probeOn         探头是否正常
         * @param barLength       pulse bar 长度  bar
         **/
        void onGetSpO2Param(String blood, String pulse, String pi, boolean probeOn, String barLength);

        /** Func:返回血氧酸Wave线
         * @param leadWave 导联线
         * @param dataQualityByte 数据质量
         * @param probeOn 探头是否正常 */
        void onGetSpO2Wave(int leadWave, int dataQualityByte, int probeOn);

        /** Func:返回血压仪工作状态
         * @param cuffPressure 袖带压力
         * @param systolic  收缩压
         * @param diastolic  舒张压
         * @param stateByte
         * @param rcmByte
         * @param serrorByte
         * @param rcmMessage */
        void onWorkingStatus(int cuffPressure, int systolic, int diastolic, int stateByte, int rcmByte, String serrorByte,
                             String rcmMessage);

        /**
         * Func:返回AP20参数
         * @param blood    血压
         * @param pulse    脉博
         * */
        void onAP20Params(int blood, int pulse);

        /**
         * Func:返回AP20心电线
         * @param leadWave      导联线
         * @param dataQualityByte  dataquality
         * */
        void onAP20Wave(int leadWave, int dataQualityByte);
    }
}

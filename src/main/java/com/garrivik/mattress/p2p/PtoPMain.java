/*
 * Runs a point-to-point TCP session with a mattress device over Netty. A lazily created singleton
 * owns one event loop group, one Bootstrap and one cached ChannelFuture. Every public action
 * builds a request with MessageUtils and passes it to SyncSendMessage, which connects on demand
 * and calls init() again whenever close() has dropped the Bootstrap. It then writes the request
 * and blocks on a per-call future registered in MattressTCPClientHandler's static syncKey map. The
 * group stays alive until close() or exit(); main() is a console loop that sends numbered test
 * commands.
 */
package com.garrivik.mattress.p2p;

import android.util.Log;

import com.welrelor.client.MattressTCPClientHandler;
import com.welrelor.codec.MattressProtocolDecode;
import com.welrelor.codec.MattressProtocolEncode;
import com.welrelor.futrue.SendFutrue;
import com.welrelor.futrue.SyncSendInstruct;
import com.welrelor.protocol.DevInfoMessage;
import com.welrelor.protocol.DevSettingMessage;
import com.welrelor.protocol.MattressMessage;
import com.welrelor.protocol.MessageUtils;
import com.welrelor.util.LoggerUtils;
import com.garrivik.mattress.p2p.modal.MsgPackaging;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.logging.LogLevel;
import io.netty.handler.logging.LoggingHandler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

/**
 * 点对点模式主程序
 * 1.提供单例的入口，获取单例时自动初始化netty
 * 2.需要手工调用exit关闭
 *
 */
public class PtoPMain {
    /**
     * Runtime logger from LoggerUtils; it is written to only in init's failure branch.
     */
    private static final Logger log = LoggerUtils.RUNTIME;

    //单例入口
    public static volatile PtoPMain _main;

    /**
     * Double-checked locking. _main is volatile and is assigned only after init() has finished, so
     * a thread that sees a non-null _main also sees the group and Bootstrap already built. The
     * action methods call this again rather than using this, so after exit() they act on a newly
     * built instance.
     */
    public static PtoPMain getInstance(){
        if(_main == null){
            synchronized (PtoPMain.class){
                if(_main == null ){
                    PtoPMain main = new PtoPMain();
                    main.init();
                    _main = main;
                    return _main;
                }
            }
        }
        return _main;
    }

    //netty的对象池
    private NioEventLoopGroup workerGroup = null;
    /**
     * Cached connection future shared by all sends. SyncSendMessage replaces it when it is null or
     * its channel is not writable; the old future is overwritten, not closed.
     */
    private ChannelFuture channelFuture = null;
    /**
     * Defaults to true, so connections go to the test host and port unless a caller sets this to
     * false before the next connection is made.
     */
    public boolean isTest = true;

    // 床垫地址可用系统属性 p2p.test.host/port、p2p.run.host/port 指定
    private static int testport = Integer.getInteger("p2p.test.port", 8080);
    /**
     * Both host/port pairs are read once, when the class loads, so later changes to the system
     * properties have no effect. Integer.getInteger falls back to the default when the property is
     * missing or is not a number.
     */
    private static String testserverIP = System.getProperty("p2p.test.host", "203.0.113.10");

    /**
     * This pair is used only when isTest is false.
     */
    private static int runport = Integer.getInteger("p2p.run.port", 8090);
    private static String runserverIP = System.getProperty("p2p.run.host", "192.168.200.1");


    //netty的启动类
    private Bootstrap bootstrap;      //根引导类

    /**
     * Private, so instances come only from getInstance.
     */
    private PtoPMain(){
    }

    //关闭需要手工处理
    public void exit(){

        // Clearing the singleton after close() makes the next getInstance build and initialize a
        // fresh instance with its own group and no cached channel.
        close();
        _main = null;
    }

    /**
     * 设置AP的SSID
     * @param APSSID
     * @return MattressMessage
     */
    public MattressMessage setAPAction(String APSSID){
        // Unlike most of the setter actions below, an exception here is only printed and the event
        // loop group keeps running.
        PtoPMain ptoPMain = PtoPMain.getInstance();
        MattressMessage reaction = null;

        try {
            //实例化
            MattressMessage msg = MessageUtils.createSetDevAPSIDMessage("000000",APSSID);
            reaction = ptoPMain.SyncSendMessage(msg);

        }catch (Exception x){
            x.printStackTrace();
        }
        // SyncSendMessage returns a placeholder rather than null for a non-null request, so
        // reaction is null only when an exception reached the catch above.
        return reaction;
    }

    /**
     * 设置WIFI名称
     * @param WIFISSID
     * @return MattressMessage
     */
    public MattressMessage setWIFINameAction(String WIFISSID){
        PtoPMain ptoPMain = PtoPMain.getInstance();
        MattressMessage reaction = null;

        try {
            //实例化
            MattressMessage msg = MessageUtils.createSetWifiSIDMessage("000000",WIFISSID);
            reaction = ptoPMain.SyncSendMessage(msg);

        }catch (Exception x){
            x.printStackTrace();
            // On an exception the event loop group is shut down, but _main is kept. Its next send
            // builds a new group.
            ptoPMain.close();
        }
        return reaction;
    }

    /**
     * 设置WIFI密码
     * @param WIFIPassword
     * @return MattressMessage
     */
    public MattressMessage setWIFIPsdAction(String WIFIPassword){
        PtoPMain ptoPMain = PtoPMain.getInstance();
        MattressMessage reaction = null;

        try {
            //实例化
            MattressMessage msg = MessageUtils.createSetWifiPasswordMessage("000000",WIFIPassword);
            reaction = ptoPMain.SyncSendMessage(msg);

        }catch (Exception x){
            x.printStackTrace();
            ptoPMain.close();
        }
        return reaction;
    }

    /**
     * 结束点对点模式
     * @return MattressMessage
     */
    public MattressMessage setExitP2PModeAction(){
        PtoPMain ptoPMain = PtoPMain.getInstance();
        MattressMessage reaction = null;

        try {
            //实例化
            MattressMessage msg = MessageUtils.createSetExitP2PModeMessage();
            reaction = ptoPMain.SyncSendMessage(msg);

        }catch (Exception x){
            x.printStackTrace();
            ptoPMain.close();
        }
        return reaction;
    }

    /**
     * 获取设备的默认云服务器
     * @return DevSettingMessage
     */
    public DevSettingMessage getCloudServerAction(){
        PtoPMain ptoPMain = PtoPMain.getInstance();
        DevSettingMessage setInfo = new DevSettingMessage();
        try {
            //实例化
            MattressMessage msg = MessageUtils.createGetDevHostInfoMessage("000000", "0000");
            msg = ptoPMain.SyncSendMessage(msg);
            // Only a reply reporting 0x01 is copied. Any other reply, or an exception, leaves the
            // caller with the freshly constructed, unfilled DevSettingMessage.
            if(msg.isSuccess() == 0x01){
                setInfo.ConvertFrom(msg); // 将收到的指令重新组装，返回值给客户端
            }
        }catch (Exception x){
            x.printStackTrace();
        }
        return setInfo;
    }

    /**
     * 设置设备的默认云服务器
     * @return MsgPackaging
     */
    public MsgPackaging setCloudServerAction(String CloudServerIP, int CloudServerPort, String CloudServerIP2, int CloudServerPort2){
        PtoPMain ptoPMain = PtoPMain.getInstance();
        MsgPackaging reaction = new MsgPackaging();
        try {
            //实例化
            MattressMessage msg = MessageUtils.createSetDevHostInfoMessage("000000", "0000", CloudServerIP, CloudServerPort, CloudServerIP2, CloudServerPort2);
            msg = ptoPMain.SyncSendMessage(msg);
            // msg is non-null for any reply, including timeout placeholders, so setMsg runs then
            // too. reaction stays without a message only when an exception occurs first, and in
            // that case the group is closed.
            if(msg != null){
                reaction.setMsg(msg);
            }
        }catch (Exception x){
            x.printStackTrace();
            ptoPMain.close();
        }
        return reaction;
    }

    /**
     * 设置设备密码
     * @return MattressMessage
     */
    public MattressMessage setDevicePsdAction(String devicePsd, String newPsd){

        PtoPMain ptoPMain = PtoPMain.getInstance();
        MattressMessage reaction = null;
        try {
            //实例化
            MattressMessage msg = MessageUtils.createSetDevPasswordMessage("000000", devicePsd, newPsd);
            reaction = ptoPMain.SyncSendMessage(msg);
        }catch (Exception x){
            x.printStackTrace();
            ptoPMain.close();
        }
        return reaction;
    }

    /**
     * 发送指定编号的测试指令
     * @return MattressMessage
     */
    public MattressMessage getMsgData(int el){
        PtoPMain ptoPMain = PtoPMain.getInstance();
        MattressMessage reaction = null;

        try {
            //实例化
            MattressMessage msg = null;
            // Codes follow the console cases in main but use the same serial as the other actions.
            // Cases 31 and 32 build identical mode messages. An unknown code leaves reaction null
            // and sends nothing.
            switch (el) {
                case 8:  // 设置服务器
                    msg = MessageUtils.createSetDevHostInfoMessage("000000", "0000", "192.168.1.3", 8090, "192.168.1.3", 8090);
                    reaction = ptoPMain.SyncSendMessage(msg);
                    break;
                case 9:  // 查询服务器
                    msg = MessageUtils.createGetDevHostInfoMessage("000000", "0000");
                    reaction = ptoPMain.SyncSendMessage(msg);
                    break;
                case 21:  // 获取设备信息
                    msg = MessageUtils.createGetDevInfoMessage("000000", "0000");
                    reaction = ptoPMain.SyncSendMessage(msg);
                    break;
                case 22:  // 设置设备的配置
                    msg = MessageUtils.createSetTempHumCfgMessage("000000", "0000", "0000", 0, 18, 58, 0);
                    reaction = ptoPMain.SyncSendMessage(msg);
                    break;
                case 23:  // 查询设备的配置
                    msg = MessageUtils.createGetTempHumCfgMessage("000000", "0000", "0000");
                    reaction = ptoPMain.SyncSendMessage(msg);
                    break;
                case 32:  // 切换设备模式
                    msg = MessageUtils.createSetDevModeMessage("000000", "0000", "0000", 0, 1);
                    reaction = ptoPMain.SyncSendMessage(msg);
                    break;
                case 31:  // 切换设备模式
                    msg = MessageUtils.createSetDevModeMessage("000000", "0000", "0000", 0, 1);
                    reaction = ptoPMain.SyncSendMessage(msg);
                    break;
                case 40:  // 设置设备序列号
                    msg = MessageUtils.createSetDevSNMessage("AB0003");
                    reaction = ptoPMain.SyncSendMessage(msg);
                    break;
                case 41:  // 设置AP的SSID
                    msg = MessageUtils.createSetDevAPSIDMessage("000000","SID0001");
                    reaction = ptoPMain.SyncSendMessage(msg);
                    break;
                case 42:  // 设置WIFI名称
                    msg = MessageUtils.createSetWifiSIDMessage("000000","WIFI0001");
                    reaction = ptoPMain.SyncSendMessage(msg);
                    break;
                case 43:  // 设置WIFI密码
                    msg = MessageUtils.createSetWifiPasswordMessage("000000","wifiPassword");
                    reaction = ptoPMain.SyncSendMessage(msg);
                    break;
                case 44:  // 恢复默认配置
                    msg = MessageUtils.createRestoreDefaultConfigMessage("000000","wifiPassword");
                    reaction = ptoPMain.SyncSendMessage(msg);
                    break;
                default:
                    System.out.println("无法识别的指令!");
                    break;
            }

            // Any non-null reply prints "OK", including placeholders from a failed connection or a
            // timeout, so this line alone does not show that the device accepted the command.
            if(reaction != null){
                System.out.println(reaction.getInstruct() + " OK");
            }
        }catch (Exception x){
            x.printStackTrace();
            ptoPMain.close();
        }
        return reaction;
    }

    /**
     * Returns null at end of input or after a read error. main passes that null to
     * Integer.valueOf, which throws and ends its loop.
     */
    public static String getInputString(){
        BufferedReader br =  new BufferedReader(new InputStreamReader(System.in));
        String s  = null;
        try {
            s = br.readLine();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return s;
    }

    /**
     * 切换模式设置
     * @param mode
     *            模式
     */
    public MattressMessage setModeAction(int mode){
        // mode is passed through unchecked. As in the other non-closing actions, an exception is
        // only printed.
        PtoPMain ptoPMain = PtoPMain.getInstance();
        MattressMessage reaction = null;
        try {
            //实例化
            MattressMessage msg = MessageUtils.createSetDevModeMessage("000000", "0000", "0000", 0, mode);
            reaction = ptoPMain.SyncSendMessage(msg);
        }catch (Exception x){
            x.printStackTrace();
        }
        return reaction;
    }

    /**
     * 风机状态设置
     * @param state
     *            风机状态
     */
    public MattressMessage setFanState(int state){
        PtoPMain ptoPMain = PtoPMain.getInstance();
        MattressMessage reaction = null;
        try {
            //实例化
            MattressMessage msg = MessageUtils.createSetFanStateMessage("000000", "0000", "0000", 0, state);
            reaction = ptoPMain.SyncSendMessage(msg);
        }catch (Exception x){
            x.printStackTrace();
        }
        return reaction;
    }

    /**
     * 目标温湿度设置
     * @param goalTemperature
     *            目标温度值
     * @param goalHumidity
     *            目标湿度值
     */
    public MsgPackaging setTempAction(int goalTemperature, int goalHumidity){
        PtoPMain ptoPMain = PtoPMain.getInstance();
        MsgPackaging reaction = new MsgPackaging();
        try {
            //实例化
            MattressMessage msg = MessageUtils.createSetTempHumCfgMessage("000000", "0000", "0000", 0, goalTemperature, goalHumidity, 0);
            msg = ptoPMain.SyncSendMessage(msg);
            if(msg != null){
                reaction.setMsg(msg);
            }
        }catch (Exception x){
            x.printStackTrace();
        }
        return reaction;
    }

    /**
     * 设备重启
     */
    public MattressMessage deviceResetAction(){
        // On an exception, this action and the one below print the trace and leave the group
        // running.
        PtoPMain ptoPMain = PtoPMain.getInstance();
        MattressMessage reaction = null;
        try {
            //实例化
            MattressMessage msg = MessageUtils.createDevResetMessage("000000", "0000");
            reaction = ptoPMain.SyncSendMessage(msg);
        }catch (Exception x){
            x.printStackTrace();
        }
        return reaction;
    }

    /**
     * 设备配置复位
     */
    public MattressMessage deviceConfigResetAction(){
        PtoPMain ptoPMain = PtoPMain.getInstance();
        MattressMessage reaction = null;
        try {
            //实例化
            MattressMessage msg = MessageUtils.createRestoreDefaultConfigMessage("000000", "0000");
            reaction = ptoPMain.SyncSendMessage(msg);
        }catch (Exception x){
            x.printStackTrace();
        }
        return reaction;
    }

    /**
     * 代理测试工程
     * @param args
     */
    public static void main(String[] args) {
        //实例化
        PtoPMain client = PtoPMain.getInstance();
        // The loop ends only by an exception: a non-numeric line, end of input, or a failure in a
        // case. finally then shuts down the group, while _main still points at this instance.
        try {
            int el = 2;
            MattressMessage msg = null;
            // getInstance has already run init(), so the first group is shut down before this call
            // replaces it with a new one.
            client.close();
            client.init();
            MattressMessage reaction = null;
            // checkIsDirectConnect connects right away, so this assignment decides which host pair
            // the first connection uses.
            client.isTest = true;
            if(client.checkIsDirectConnect() == true){
                System.out.println("点对点模式");
            }else {
                System.out.println("非点对点模式");
            }
            while (true) {
                // Integer.valueOf throws NumberFormatException for a null or non-numeric line,
                // which leaves the loop through the outer catch.
                el = Integer.valueOf(PtoPMain.getInputString());
                // Reset on each pass so that a code falling to default does not print the previous
                // reply as OK.
                reaction = null;
                switch (el) {
                    case 8:  // 设置服务器
                        msg = MessageUtils.createSetDevHostInfoMessage("AB0005", "0000", "192.168.1.3", 8090, "192.168.1.3", 8090);
                        reaction = client.SyncSendMessage(msg);
                        break;
                    case 9:  // 查询服务器
                        msg = MessageUtils.createGetDevHostInfoMessage("AB0005", "0000");
                        reaction = client.SyncSendMessage(msg);
                        DevSettingMessage setInfo = new DevSettingMessage();
                        // On a timeout, ConvertFrom receives the null-content placeholder. The
                        // converted object is not read afterwards.
                        setInfo.ConvertFrom(reaction); // 将收到的指令重新组装，返回值给客户端
                        break;
                    case 21:  // 获取设备信息
                        msg = MessageUtils.createGetDevInfoMessage("AB0005", "0000");
                        reaction = client.SyncSendMessage(msg);
                        DevInfoMessage devSend = new DevInfoMessage();
                        devSend.ConvertFrom(reaction); // 将收到的指令重新组装，返回值给客户端
                        break;
                    case 22:  // 设置设备的配置
                        msg = MessageUtils.createSetTempHumCfgMessage("AB0001", "0000", "0000", 0, 18, 58, 0);
                        reaction = client.SyncSendMessage(msg);
                        break;
                    case 23:  // 查询设备的配置
                        msg = MessageUtils.createGetTempHumCfgMessage("AB0005", "0000", "0000");
                        reaction = client.SyncSendMessage(msg);

                        DevSettingMessage rels = new DevSettingMessage();
                        rels.ConvertFrom(reaction); // 将收到的指令重新组装，返回值给客户端
                        break;
                    case 32:  // 切换设备模式
                        msg = MessageUtils.createSetDevModeMessage("AB0004", "0000", "0000", 0, 1);
                        reaction = client.SyncSendMessage(msg);
                        break;
                    case 31:  // 切换设备模式
                        msg = MessageUtils.createSetDevModeMessage("AB0004", "0000", "0000", 0, 1);
                        reaction = client.SyncSendMessage(msg);
                        break;
                    case 40:  // 设置设备序列号
                        msg = MessageUtils.createSetDevSNMessage("AB0003");
                        reaction = client.SyncSendMessage(msg);
                        break;
                    case 41:  // 设置AP的SSID
                        msg = MessageUtils.createSetDevAPSIDMessage("AB0003","SID0001");
                        reaction = client.SyncSendMessage(msg);
                        break;
                    case 42:  // 设置WIFI名称
                        msg = MessageUtils.createSetWifiSIDMessage("AB0003","WIFI0001");
                        reaction = client.SyncSendMessage(msg);
                        // The result of isSuccess() is discarded.
                        reaction.isSuccess();
                        break;
                    case 43:  // 设置WIFI密码
                        msg = MessageUtils.createSetWifiPasswordMessage("AB0003","wifiPassword");
                        reaction = client.SyncSendMessage(msg);
                        break;
                    default:
                        System.out.println("无法识别的指令!");
                        break;
                }

                if(reaction != null){
                    System.out.println(reaction.getInstruct() + " OK");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            client.close();
        }
    }

    //关闭服务
    private void close(){
        // The event loop group is shut down and bootstrap dropped, so the next connect() calls
        // init() again. channelFuture keeps its reference until its channel closes.
        if(workerGroup != null){
            workerGroup.shutdownGracefully();
        }
        bootstrap = null;
    }

    /**
     * Single attempt. Any reply with exactly five content bytes counts, whatever their values.
     * Placeholders carry null content, so a failed connection or timeout returns false.
     */
    public boolean checkIsDirectConnectOne(){
        MattressMessage msg = MessageUtils.createOpenContactMessage("000000", 0x08);
        msg = SyncSendMessage(msg);

        if(msg != null && msg.getContent() != null && msg.getContent().length == 5){
            return true;
        }
        return false;
    }

    public boolean checkIsDirectConnect(){
        MattressMessage msg = MessageUtils.createOpenContactMessage("000000", 0x08);
        // The loop goes on only while reaction is null. SyncSendMessage returns a placeholder for
        // a non-null request, so the first pass normally decides. A five-byte reply whose index-4
        // byte is 0x80 gives true; a four-byte reply gives false without a retry.
        int n = 0;
        do {
            MattressMessage reaction = SyncSendMessage(msg);
            if(reaction != null){
                // 收到应答即按应答内容判断，不再重试
                return reaction.getContent() != null && reaction.getContent().length == 5 && reaction.getContent()[4] == (byte) 0x80;
            }
            n++;
        }while ( n < 3 );

        return false;
    }

    /**
     * 初始化netty
     */
    public synchronized void init() {
        //客户端需要一个事件循环
        workerGroup = new NioEventLoopGroup(); //自动启动2*N个线程

        //辅助启动类，初始化客户端参数、启动客户端
        try {
            // init is synchronized, so two threads cannot interleave building the Bootstrap. Each
            // call makes a new group and overwrites the field without shutting down the previous
            // one, which is why main calls close() first.
            bootstrap = new Bootstrap(); // 客户端启动引导类
            // Bootstrap keeps a single handler, so the ChannelInitializer passed second replaces
            // the LoggingHandler. Each channel's pipeline holds only the three handlers added in
            // initChannel.
            bootstrap.group(workerGroup)    // 指定线程模型
                    .channel(NioSocketChannel.class) // 指定数据读取方式
                    .handler(new LoggingHandler(LogLevel.INFO)) // 指定日志类
                    .handler(new ChannelInitializer<SocketChannel>() { // 指定事件处理器
                        @Override
                        protected void initChannel(SocketChannel ch) throws Exception {
                            // Inbound bytes pass through the decoder before reaching
                            // MattressTCPClientHandler. MattressMessage objects written by
                            // SyncSendMessage pass outbound through the encoder.
                            ch.pipeline().addLast("decoder", new MattressProtocolDecode(1000, 8, 1, 2, 0));
                            ch.pipeline().addLast("encoder", new MattressProtocolEncode());
                            ch.pipeline().addLast(new MattressTCPClientHandler());
                        }
                    });
            // Keepalive is off, and a connection attempt is abandoned after 1000 ms. sync() in
            // connect then reports the failure as an exception.
            bootstrap.option(ChannelOption.SO_KEEPALIVE, false);
            bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 1000);
        }catch (Exception x){
            // Shutting down the group and clearing bootstrap lets the next connect() call init()
            // again.
            workerGroup.shutdownGracefully();
            log.error("Server start error! ", x);
            bootstrap = null;
        }
    }


    /**
     * 开始连接服务器
     * @param port 端口号
     * @param host 域名或IP
     * @return
     */
    public ChannelFuture connect(int port, String host){

        // This local variable shadows the field. The caller stores the returned future.
        ChannelFuture channelFuture = null; // 保存连接状态

        try {
            // close() sets bootstrap to null, so the Bootstrap and group are rebuilt here on
            // demand.
            if(bootstrap == null) {
                init();
            }
            // 用同步等待的方法发起连接
            //FIXME 如果这里退出了程序需要执行event.group().shutdownGracefully();等待退出
            //不抛出异常也需要，可能会导致bootstrap内部内存泄露
            synchronized (bootstrap) {
                // Locking on the current Bootstrap object serializes connect calls made through
                // it.
                channelFuture = bootstrap.connect(host, port);
            }
            // sync() blocks until the attempt completes and rethrows its failure, which the catch
            // turns into a null return. The isSuccess check covers any completion that does not
            // throw.
            channelFuture.sync();

            if (!channelFuture.isSuccess()) {
                return null;
            }
            return channelFuture;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 发送同步指令
     * @param msg
     * @return
     */
    public MattressMessage SyncSendMessage(MattressMessage msg){
        MattressMessage reaction = null;
        try {
            // Reconnects when there is no cached future or its channel is not writable. The new
            // future replaces the field for all later sends.
            if (channelFuture == null || channelFuture.channel().isWritable() != true) {
                int port = runport;         //监听的端口号
                String serverIP = runserverIP; //服务器的地址
                if(isTest == true){
                    port = testport;         //监听的端口号
                    serverIP = testserverIP; //服务器的地址
                }
                Log.e("test", "prot:"+String.valueOf(port)+"serverIP"+serverIP);
                // A failed connection returns a placeholder with the request's instruct and null
                // content, but with timeOut left unset, unlike the timeout case below.
                channelFuture = connect(port, serverIP);
                if(channelFuture == null){
                    reaction = new MattressMessage(msg.getInstruct());
                    reaction.setContent(null);
                    return reaction;
                }
            }

            // Per-call future carrying the request's device serial and the value 2000.
            final SendFutrue sendFutrue = new SyncSendInstruct(msg.getDevSN(), 2000);

            //发送消息
            MattressTCPClientHandler.syncKey.put(msg.getInstruct().toString(), sendFutrue);

            // The future was put in the static map under the instruct string before this write.
            // The map is keyed by instruct alone, so two concurrent sends of the same instruct
            // share one key, and the later put replaces the earlier one. The listener runs after
            // the write completes and drops the key at once if the write failed.
            channelFuture.channel().writeAndFlush(msg).addListener(new ChannelFutureListener()
            {
                @Override
                public void operationComplete(ChannelFuture future) throws Exception
                {
                    System.out.println("operationComplete: " + msg.getDevSN());
                    sendFutrue.setWriteResult(future.isSuccess());

                    if(!sendFutrue.isWriteSuccess()){
                        MattressTCPClientHandler.syncKey.remove(msg.getInstruct().toString());
                    }
                }
            });

            // Blocks the calling thread for up to 2000 ms. A null result becomes a placeholder
            // with null content and timeOut set to true.
            reaction = (MattressMessage)sendFutrue.get(2000, TimeUnit.MILLISECONDS);

            if(reaction == null){
                reaction = new MattressMessage(msg.getInstruct());
                reaction.setContent(null);
                reaction.setTimeOut(true);

                if(sendFutrue.cause() != null){
                    sendFutrue.cause().printStackTrace();
                }
            }
        }catch (Exception x){
            x.printStackTrace();
        }finally {
            //删除有可能残留的键值组合
            MattressTCPClientHandler.syncKey.remove(msg.getInstruct().toString());
            // Runs on every path. It removes the key so no entry outlives the call, and it gives a
            // null-content placeholder when an exception left reaction null. So a failed
            // connection, a timeout and an exception all return a non-null message with null
            // content, and only the timeout sets timeOut.
            if(reaction == null){
                reaction = new MattressMessage(msg.getInstruct());
                reaction.setContent(null);
            }
        }
        return reaction;
    }

    /**
     * Same flow as SyncSendMessage, including reconnection and placeholders, except for the wait
     * on the reply.
     */
    public MattressMessage SyncSendMessageForTest(MattressMessage msg){
        MattressMessage reaction = null;
        try {
            if (channelFuture == null || channelFuture.channel().isWritable() != true) {
                int port = runport;         //监听的端口号
                String serverIP = runserverIP; //服务器的地址
                if(isTest == true){
                    port = testport;         //监听的端口号
                    serverIP = testserverIP; //服务器的地址
                }
                Log.e("test", "prot:"+String.valueOf(port)+"serverIP"+serverIP);
                channelFuture = connect(port, serverIP);
                if(channelFuture == null){
                    reaction = new MattressMessage(msg.getInstruct());
                    reaction.setContent(null);
                    return reaction;
                }
            }

            final SendFutrue sendFutrue = new SyncSendInstruct(msg.getDevSN(), 2000);

            //发送消息
            MattressTCPClientHandler.syncKey.put(msg.getInstruct().toString(), sendFutrue);

            channelFuture.channel().writeAndFlush(msg).addListener(new ChannelFutureListener()
            {
                @Override
                public void operationComplete(ChannelFuture future) throws Exception
                {
                    System.out.println("operationComplete: " + msg.getDevSN());
                    sendFutrue.setWriteResult(future.isSuccess());

                    if(!sendFutrue.isWriteSuccess()){
                        MattressTCPClientHandler.syncKey.remove(msg.getInstruct().toString());
                    }
                }
            });

            // Waits only 2 milliseconds. A reply arriving later finds its key already removed by
            // finally, and the call reports a timeout.
            reaction = (MattressMessage)sendFutrue.get(2, TimeUnit.MILLISECONDS);

            if(reaction == null){
                reaction = new MattressMessage(msg.getInstruct());
                reaction.setContent(null);
                reaction.setTimeOut(true);

                if(sendFutrue.cause() != null){
                    sendFutrue.cause().printStackTrace();
                }
            }
        }catch (Exception x){
            x.printStackTrace();
        }finally {
            //删除有可能残留的键值组合
            MattressTCPClientHandler.syncKey.remove(msg.getInstruct().toString());
            if(reaction == null){
                reaction = new MattressMessage(msg.getInstruct());
                reaction.setContent(null);
            }
        }
        return reaction;
    }
}

/*
 * Declares what a cashbox client can ask for: merchant setup from a Config, device registration
 * and authentication, starting, cancelling and showing trades, reading swiped or M1 card data, and
 * shutting down or restarting the terminal. Every method returns void. Outcomes come back only
 * through the callback objects passed in, and showTradeDetail, shutdown and rebootPos take no
 * callback, so they report nothing back.
 */
package com.torderel.cashbox.minisdk;

import android.os.RemoteException;

import com.torderel.cashbox.minisdk.callback.IAuthCallback;
import com.torderel.cashbox.minisdk.callback.IFetchCardInfoCallback;
import com.torderel.cashbox.minisdk.callback.ITradeCallback;
import com.torderel.cashbox.minisdk.exception.ConfigErrorException;
import com.torderel.cashbox.minisdk.model.Config;
import com.torderel.cashbox.minisdk.model.ParcelableMap;
import com.torderel.cashbox.minisdk.model.TradingNo;

/**
 * Trade-related calls carry extra key/value parameters in a ParcelableMap, and amounts travel as
 * strings rather than numbers. Setup and trade methods declare ConfigErrorException, while card
 * reads and power control declare Android's RemoteException, which a binder call raises when the
 * remote process fails. cancelTrading names the original trade by a TradingNo, but showTradeDetail
 * takes a plain string.
 */
public interface ICashbox {

    /**
     * 初始化商户信息
     *
     * @param config 商户配置信息
     * @throws ConfigErrorException
     */
    void initAppInfo(Config config) throws ConfigErrorException;

    /**
     * 初始化商户信息
     *
     * @param config          商户配置信息
     * @param authCallback    设备注册结果的回调
     * @throws ConfigErrorException
     */
    void initAppInfo(Config config, IAuthCallback authCallback) throws ConfigErrorException;

    /**
     * 主动对机具注册进行认证
     *
     * @param callback
     */
    void authCashbox(IAuthCallback callback) throws ConfigErrorException;

    /**
     * 交易接口
     *
     * @param payType        支付方式
     * @param amount         交易金额
     * @param subject        商品标题
     * @param partnerTradeNo 合作方订单号
     * @param urls           附加参数
     * @param tradeCallback  回调处理
     * @throws ConfigErrorException
     */
    void startTrading(PayType payType, String amount, String subject, String partnerTradeNo,
                      SignType transType, String orderTime, ParcelableMap urls,
                      ITradeCallback tradeCallback) throws ConfigErrorException;

    /**
     * 交易撤销接口
     *
     * @param partnerTradeNo 原交易的订单号
     * @param urls           附加参数
     * @param callback
     */
    void cancelTrading(String partnerUserId, String partnerId, String iboxMchtNo,
                       SignType wxQueryParam, TradingNo partnerTradeNo, ParcelableMap urls,
                       ITradeCallback callback)
            throws ConfigErrorException;

    /**
     * 显示交易详情
     *
     * @param wxQueryParam
     * @param partnerTradeNo 原交易的订单号
     * @param urls           附加参数
     */
    void showTradeDetail(String partnerUserId, String partnerId, String iboxMchtNo,
                         SignType wxQueryParam, String partnerTradeNo, ParcelableMap urls)
            throws ConfigErrorException;

    /**
     * 获取刷过的卡的卡信息
     *
     * @param cardInfoCallback 卡信息回调
     */
    void fetchCardInfo(IFetchCardInfoCallback cardInfoCallback)
            throws RemoteException;


    /**
     * 关机
     */
    void shutdown() throws RemoteException;

    /**
     * 重启
     */
    void rebootPos() throws RemoteException;

    /**
     * 获取M1卡信息
     *
     * @param sectorNo 扇区号
     * @param pwd      密码
     * @param blockNo  块号
     * @param pwdType  密码类型
     */
    void fetchM1CardInfo(int sectorNo, String pwd, int blockNo, String pwdType,
                         IFetchCardInfoCallback cardInfoCallback)
            throws RemoteException;

}

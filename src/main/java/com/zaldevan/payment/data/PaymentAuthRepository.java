/*
 * Singleton gateway for payment-backend calls. Each request method puts its arguments into a
 * JSONObject, logs the plain JSON when the manager's logging flag is on, RSA-encrypts it, and
 * passes the cipher text as the single parameter to the Retrofit interface from
 * getPaymentDataSource. That interface is built once, lazily, with an OkHttp interceptor that adds
 * app-id and JWT headers to every request and an RxJava2 call adapter that subscribes on the IO
 * scheduler. Failures while building or encrypting the JSON are returned as Observable.error
 * rather than thrown, so callers always get a stream.
 */
package com.zaldevan.payment.data;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.zaldevan.payment.jwt.JWTUtil;
import com.zaldevan.payment.presenter.BankCard;
import com.zaldevan.payment.rsa.RSAHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 支付 请求 Repository
 */
public class PaymentAuthRepository {

    /**
     * Compared with the order's pay status in getOrderWithRetry; only an exact match triggers the
     * delayed second query.
     */
    public static final String ORDER_RESULT_PENDING = "PENDING";
    public static final String ORDER_RESULT_SUCCESS = "SUCCESS";
    /**
     * Created on the first call to getPaymentDataSource and reused afterwards, so the base URL is
     * read only at that moment.
     */
    private PaymentDataSource mPaymentDataSource;
    /**
     * Created eagerly at class load. The private constructor makes getInstance the only way to
     * reach it.
     */
    private static PaymentAuthRepository sPaymentAuthRepository = new PaymentAuthRepository();
    public static final String TAG = "PaymentRequest";

    private PaymentAuthRepository() {
    }

    public static PaymentAuthRepository getInstance() {
        return sPaymentAuthRepository;
    }


    /**
     * 获取某用户 绑卡列表 Response
     */
    public Observable<PaymentDataSource.CardListResponse> getRawUserBankCards(String userId) {
        String params = null;
        try {
            JSONObject json = new JSONObject();
            json.put(PaymentDataSource.USER_ID, userId);
            String jsonString = json.toString();
            if (PaymentAuthManager.getInstance().isEnableLogInfo()) {
                Log.e(TAG, "getRawUserBankCards:  url = /v1/user/cardList and param = " + jsonString);

            }
            // Here the plain JSON is logged before encryption, so it appears in the log even if
            // encryption then fails. Any failure becomes an error emission.
            params = RSAHelper.encrypt(jsonString);
        } catch (Exception e) {
            e.printStackTrace();
            return Observable.error(e);
        }

        // The network call runs on the IO scheduler set by the call adapter, and results are
        // delivered on the Android main thread.
        return getPaymentDataSource().getUserCardList(params).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 获取某用户 绑卡列表
     */
    public Observable<List<BankCard>> getUserBankCards(String userId) {
        return getRawUserBankCards(userId)
                .map(new Function<PaymentDataSource.CardListResponse, List<BankCard>>() {
                    @Override
                    public List<BankCard> apply(@NonNull PaymentDataSource.CardListResponse cardListResponse) throws Exception {

                        // A null response or a null card list maps to an empty list rather than an
                        // error.
                        if (cardListResponse != null) {
                            List<BankCardModel> bankCardModels = cardListResponse.getCardList();
                            if (bankCardModels != null) {
                                return mapResponseToBankCards(bankCardModels);
                            }

                        }
                        return new ArrayList<>();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    @android.support.annotation.NonNull
    private List<BankCard> mapResponseToBankCards(List<BankCardModel> dataEntities) {
        // Keeps only the card number and bank name from each model, in response order.
        List<BankCard> bankCards = new ArrayList<>();


        for (BankCardModel dataEntity : dataEntities) {
            bankCards.add(new BankCard(dataEntity.getCardNo(), dataEntity.getBankName()));
        }
        return bankCards;
    }

    /**
     * 获取订单详情,pending会自动查询
     */
    public Observable<OrderDetailResponse> getOrderWithRetry(final String orderNo) {
        return getOrder(orderNo)
                .flatMap(new Function<OrderDetailResponse, Observable<OrderDetailResponse>>() {
                    @Override
                    public Observable<OrderDetailResponse> apply(OrderDetailResponse payResult) {
                        // Only an exact PENDING status waits. Any other status, including null,
                        // goes straight through.
                        String payStatus = payResult == null ? null : payResult.getPayStatus();
                        if (TextUtils.equals(payStatus, ORDER_RESULT_PENDING)) {
                            // Waits 5 seconds, then queries once more and emits that second result
                            // whatever its status, with no further loop. For example, PENDING then
                            // SUCCESS emits only SUCCESS, and PENDING twice emits the second
                            // PENDING.
                            return Observable.timer(5, TimeUnit.SECONDS)
                                    .flatMap(new Function<Long, ObservableSource<OrderDetailResponse>>() {
                                        @Override
                                        public ObservableSource<OrderDetailResponse> apply(@NonNull Long tick) throws Exception {
                                            return getOrder(orderNo);
                                        }
                                    });
                        }
                        return Observable.just(payResult);
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 获取订单详情
     */
    private Observable<OrderDetailResponse> getOrder(String orderNo) {
        // Unlike getRawUserBankCards, no main-thread observeOn is applied here; getOrderWithRetry
        // adds it after the retry step.
        JSONObject rawJson = new JSONObject();
        String params = null;
        try {
            rawJson.put(PaymentDataSource.BUSINESS_ORDER_ID, orderNo);
            String json = rawJson.toString();
            params = RSAHelper.encrypt(json);
            if (PaymentAuthManager.getInstance().isEnableLogInfo()) {
                Log.e(TAG, "get /v1/order and params =" + json);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return Observable.error(e);
        }
        return getPaymentDataSource().getOrder(params);
    }


    /**
     * 获取账单列表
     *
     * @param payStatus 付款状态，为空时不传
     */
    public Observable<BillListResponse> getUserBillList(@android.support.annotation.NonNull String userId, @Nullable String payStatus, String page, String per) {
        JSONObject rawJson = new JSONObject();
        String params = null;
        try {
            rawJson.put(PaymentDataSource.USER_ID, userId);
            // payStatus is left out of the JSON when it is null or empty, so no status filter is
            // sent. page and per are sent as strings.
            if (!TextUtils.isEmpty(payStatus)) {
                rawJson.put(PaymentDataSource.PAY_STATUS, payStatus);
            }
            rawJson.put(PaymentDataSource.PAGE, page);
            rawJson.put(PaymentDataSource.PER, per);
            String json = rawJson.toString();
            if (PaymentAuthManager.getInstance().isEnableLogInfo()) {
                Log.e(TAG, "get  /v1/user/billList params =" + json);
            }
            params = RSAHelper.encrypt(json);

        } catch (Exception e) {
            e.printStackTrace();
            return Observable.error(e);
        }
        // No observeOn here, so subscribers receive results on the IO scheduler unless they add
        // their own.
        return getPaymentDataSource().getUserBillList(params);
    }


    /**
     * 删除用户银行卡
     */
    public Observable<DeleteUserCardResponse> deleteUserCard(@android.support.annotation.NonNull String userId, @android.support.annotation.NonNull String noAgrees) {
        JSONObject rawJson = new JSONObject();
        String params = null;
        try {
            rawJson.put(PaymentDataSource.USER_ID, userId);
            rawJson.put(PaymentDataSource.NO_AGREES, noAgrees);
            String json = rawJson.toString();

            if (PaymentAuthManager.getInstance().isEnableLogInfo()) {
                Log.e(TAG, "delete  /v1/user/card and params =" + json);
            }
            params = RSAHelper.encrypt(json);

        } catch (Exception e) {
            e.printStackTrace();
            return Observable.error(e);
        }
        // Like getUserBillList, results stay on the IO scheduler.
        return getPaymentDataSource().deleteUserCard(params);
    }


    /**
     * 检查是否绑定连连账号
     *
     * @param userId 用户id
     */
    public Observable<AccountResponse> isAccountBinding(@android.support.annotation.NonNull String userId) {
        JSONObject rawJson = new JSONObject();
        String params = null;
        try {
            rawJson.put(PaymentDataSource.USER_ID, userId);
            String json = rawJson.toString();
            // Logging happens after encryption here, so nothing is logged when encryption throws.
            params = RSAHelper.encrypt(json);

            if (PaymentAuthManager.getInstance().isEnableLogInfo()) {
                Log.e(TAG, "get  /v1/user/account and params =" + json);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return Observable.error(e);
        }
        return getPaymentDataSource().isAccountBinding(params);
    }


    public PaymentDataSource getPaymentDataSource() {
        // The first call builds the OkHttp client and Retrofit; later calls return the cached
        // interface.
        if (mPaymentDataSource == null) {

            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            Request.Builder newRequestBuilder = request.newBuilder();
                            // 添加 header
                            newRequestBuilder.addHeader("X-APPID", PaymentAuthManager.getInstance().getAppId());
                            newRequestBuilder.addHeader("X-JWT-Signature", JWTUtil.defaultEncode());
                            Request authRequest = newRequestBuilder.build();
                            return chain.proceed(authRequest);
                        }
                    })
                    .build();


            Retrofit retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(PaymentAuthManager.getInstance().getBaseUrl())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .addConverterFactory(PaymentConverterFactory.create())
                    .build();

            mPaymentDataSource = retrofit.create(PaymentDataSource.class);
        }
        return mPaymentDataSource;
    }


}

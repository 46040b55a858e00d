/*
 * Declares the Retrofit endpoints of the payment service and the request and response shapes they
 * use. The GET and DELETE calls take one encrypted string as the DATA query parameter. The POST
 * calls take a request object whose constructor builds JSON, encrypts it with RSAHelper and keeps
 * only the ciphertext. Both request constructors can throw, so a request object must be built
 * before the matching POST is made.
 */
package com.zaldevan.payment.data;

import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.zaldevan.payment.AmountUtil;
import com.zaldevan.payment.GsonProvider;
import com.zaldevan.payment.lianlian.PayOrder;
import com.zaldevan.payment.rsa.RSAHelper;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PaymentDataSource {

    String TAG = "PaymentDataSource";

    /**
     * Query or field name for the encrypted payload; every GET and the DELETE call send their
     * arguments through it.
     */
    String DATA = "data";
    String PARAMETERS = "parameters";
    String USER_ID = "user_id";
    String CARD_NO = "card_no";
    String AMOUNT = "amount";
    String AMOUNT_DETAIL = "amount_detail";
    String PAY_TYPE = "pay_type";
    String BUSINESS_ORDER_ID = "business_order_id";
    String PAY_STATUS = "pay_status";
    String PAY_TOKEN = "pay_token";
    String PAGE = "page";
    String PER = "per";
    String NO_AGREES = "no_agrees";

    /**
     * 查询用户是否绑定银行卡 与 身份信息
     */
    @GET("/v1/user/account")
    Observable<AccountResponse> isAccountBinding(@Query(DATA) String data);


    /**
     * 获取用户绑定银行卡列表
     */
    @GET("/v1/user/cardList")
    Observable<CardListResponse> getUserCardList(@Query(DATA) String data);

    /**
     * 获取用户对账单
     */
    @GET("/v1/user/billList")
    Observable<BillListResponse> getUserBillList(@Query(DATA) String data);

    /**
     * 查看某一笔订单数据
     */
    @GET("/v1/order")
    Observable<OrderDetailResponse> getOrder(@Query(DATA) String data);

    /**
     * 获取加签后数据
     */
    @POST("/v1/sign")
    Observable<SignResponse> getSignContent(@Body SignRequest request);


    /**
     * 下单
     */
    @POST("/v1/order")
    Observable<OrderResponse> postOrder(@Body OrderRequest request);


    /**
     * 用户删除绑卡数据
     */
    @DELETE("/v1/user/card")
    Observable<DeleteUserCardResponse> deleteUserCard(@Query(DATA) String data);
    /**
     * Request body for the signing call; its only state is the encrypted string in data.
     */
    class SignRequest {

        private String data;

        public SignRequest(PayOrder payOrder) throws Exception {
            Map<String, Object> params = new ArrayMap<>();
            // Nesting the order under PARAMETERS gives JSON shaped as {"parameters": {...order
            // fields...}} before encryption.
            params.put(PARAMETERS, payOrder);

            // Serialization and encryption share one try block, so a failure in either is handled
            // the same way.
            try {
                Gson gson = GsonProvider.getGson();
                String json = gson.toJson(params);
                if (PaymentAuthManager.getInstance().isEnableLogInfo()) {
                    Log.e("PaymentRequest", "post  /v1/sign and params =" + json);
                }
                data = RSAHelper.encrypt(json);

            } catch (Exception ex) {
                // The stack trace is printed and the exception is rethrown, so the constructor
                // fails instead of leaving data null.
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    class OrderRequest {

        private String data;

        /**
         * Callers pass the amount in yuan as a double; payType and amountDetail are copied into
         * the JSON as given.
         */
        public OrderRequest(String user_id, String card_no, double amount,
                                 String payType, String amountDetail) throws Exception {

            // With org.json, putting a null value removes the key, so a null user_id or card_no is
            // left out of the JSON rather than sent as null.
            JSONObject jsonObjectData = new JSONObject();
            jsonObjectData.put(USER_ID, user_id);
            jsonObjectData.put(CARD_NO, card_no);
            //金额（转换成分）
            jsonObjectData.put(AMOUNT, AmountUtil.convertToFen(amount));
            //渠道
            jsonObjectData.put(PAY_TYPE, payType);
            //订单明细
            jsonObjectData.put(AMOUNT_DETAIL, amountDetail);

            String json = jsonObjectData.toString();
            if (PaymentAuthManager.getInstance().isEnableLogInfo()) {
                Log.e("PaymentRequest", "post  /v1/order and params =" + json);
            }
            // Unlike SignRequest, encryption errors here propagate without being caught or logged.
            data = RSAHelper.encrypt(json);
        }

    }

    /**
     * Maps the card_list array of the decoded response; getCardList returns null when that key is
     * absent.
     */
    class CardListResponse {

        @SerializedName("card_list")
        private List<BankCardModel> mCardList;

        public List<BankCardModel> getCardList() {
            return mCardList;
        }
    }
}

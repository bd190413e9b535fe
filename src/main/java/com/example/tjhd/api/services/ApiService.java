/*
 * Declares the server's calls as a Retrofit interface in which every method is a form-encoded POST
 * to the one shared relative path ApiManager.POST_VALUE, so only the form fields tell the
 * operations apart. Callers get an implementation through
 * ApiManager.getInstance().create(ApiService.class), choose a method by the fields it sends, pass
 * the action string and enqueue the returned Call. Each method hands back the raw ResponseBody,
 * and the caller reads the result code and message from the body text, as the activities here do
 * with responseCode and Utils_Json. The method does not fix the action: postStartBid is called
 * with "V3En.Bid.JoinPreBid", so a method's name need not match the action it carries.
 */
package com.example.tjhd.api.services;

import com.example.tjhd.api.ApiManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The server's calls: each POSTs a form to the base URL with the action and the caller's
 * arguments as fields (a map's entries as they are).
 */
public interface ApiService {

    /**
     * Sends three fields in parameter order: action, then phone, then password, each URL-encoded
     * into the body. Retrofit leaves a null argument out of the form instead of sending it as an
     * empty value.
     */
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postLogin(@Field("action") String action, @Field("phone") String phone, @Field("password") String password);

    /**
     * Carries only the action field, so with the shared path the action string alone decides what
     * the server does for this call.
     */
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postTj_App_CheckVersion(@Field("action") String action);
    /**
     * The returned Call does nothing until execute or enqueue is called, and a single Call can run
     * only once, so a retry needs clone().
     */
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postExportExcel(@Field("action") String action, @Field("code") String code);

    // front page
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Brand_GetMyBrands(@Field("action") String action);
    /**
     * The map's entries are appended after action as extra form fields. Retrofit rejects a null
     * map, a null key or a null value with an IllegalArgumentException when it builds the request.
     */
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Polymerized_StaticsForProprietor(@Field("action") String action, @FieldMap Map<String, String> map);
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Construction_ProgressOverview(@Field("action") String action, @Field("project_id") String project_id);
    /**
     * Sends global_id beside action, and the same field name recurs in many calls below.
     */
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postEnterprise_Project_GetMenu(@Field("action") String action, @Field("global_id") String global_id);
    /**
     * The fixed fields action and global_id come first, then the map's entries. A map key equal to
     * either name adds a second field of that name rather than replacing it.
     */
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postTask_Material_Items(@Field("action") String action, @Field("global_id") String global_id, @FieldMap Map<String, String> map);
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Construction_Calendar(@Field("action") String action, @Field("project_id") String project_id);
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3Tj_CheckAcceptBills_ListForBrand(@Field("action") String action, @Field("project_id") String project_id);
    /**
     * is_pass is a String, so a choice travels as whatever text the caller passes. The map then
     * adds any further fields after code and is_pass.
     */
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3Tj_CompletedBills_Check(@Field("action") String action, @Field("code") String code, @Field("is_pass") String is_pass, @FieldMap Map<String, String> map);
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Evaluate_CheckHasJgApply(@Field("action") String action, @Field("global_id") String global_id);
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Evaluate_BrandItems(@Field("action") String action, @Field("global_id") String global_id);

    // bidding
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Bid_GetMyConEid2(@Field("action") String action);

    /**
     * Sends partner_eid and tab after action, and any further fields ride in the map after these
     * three.
     */
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Bid_GetList(@Field("action") String action, @Field("partner_eid") String partner_eid, @Field("tab") String tab, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Bid_IsStrategicContractor(@Field("action") String action);

    /**
     * Only action is fixed and everything else comes from the map, so an empty map yields a form
     * holding the action alone.
     */
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Bid_GetStrategicDispatch(@Field("action") String action, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Bid_CheckFreeze(@Field("action") String action, @Field("partner_eid") String partner_eid, @Field("type") String type);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Bid_ReadBid(@Field("action") String action, @Field("bid_id") String bid_id, @Field("constructionId") String constructionId);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postGetMyBidDetail(@Field("action") String action, @Field("bid_id") String bid_id, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_BidPriceSchedule_InitBidPrice(@Field("action") String action, @Field("bid_id") String bid_id, @Field("rel_id") String rel_id);

    /**
     * TendersBidActivity reaches this method with action "V3En.Bid.JoinPreBid", bid_id from its
     * Intent, and a map holding remark, status, partner_eid, bid_price, bid_tax and bid_price_tax.
     */
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postStartBid(@Field("action") String action, @Field("bid_id") String bid_id, @FieldMap Map<String, String> map);

    /**
     * Sends id and option before the map's entries. option is free text, so the set of accepted
     * values rests with the caller and the server.
     */
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Bid_JoinOption(@Field("action") String action, @Field("id") String id, @Field("option") String option, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Bid_GetBidWinnerNotice(@Field("action") String action, @Field("partner_eid") String partner_eid, @Field("bid_id") String bid_id);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Bid_GetSimpleProjectEstablish(@Field("action") String action, @Field("global_project_id") String global_project_id, @Field("id") String id);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_BidMaterial_GetPriceList(@Field("action") String action, @Field("rel_id") String rel_id, @Field("bid_id") String bid_id);

    /**
     * is_sum is a String, so a flag must already be text when it is passed.
     */
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_BidPriceSchedule_GetSumList(@Field("action") String action, @Field("id") String id, @Field("is_sum") String is_sum);

    /**
     * Differs from postStartBid only by the extra is_submit field, which sits between bid_id and
     * the map entries.
     */
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Bid_StartBid(@Field("action") String action, @Field("bid_id") String bid_id, @Field("is_submit") String is_submit, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_BidPriceSchedule_GetCurrentRatio(@Field("action") String action, @Field("id") String id);

    /**
     * ratio is sent as text exactly as the caller formats it, because Retrofit does no number
     * conversion for String fields.
     */
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_BidPriceSchedule_SetRatio(@Field("action") String action, @Field("id") String id, @Field("ratio") String ratio);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_BidPriceSchedule_GetDetail(@Field("action") String action, @Field("id") String id);


    // construction
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Construction_GetReportDetailNew(@Field("action") String action, @Field("project_id") String project_id, @Field("date") String date);

    /**
     * The fields action, project_id and type have the same shape as
     * postV3En_Construction_CheckGanttIsAdjust, so only the action string separates the two
     * requests.
     */
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Construction_CheckHasButton(@Field("action") String action, @Field("project_id") String project_id, @Field("type") String type);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_DailyComment_GetComment(@Field("action") String action, @Field("daily_id") String daily_id);

    /**
     * Five fixed fields and no map. Passing null for ancestor_id or id drops that field from the
     * form instead of sending it empty.
     */
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_DailyComment_AddComment(@Field("action") String action, @Field("daily_id") String daily_id, @Field("ancestor_id") String ancestor_id, @Field("id") String id, @Field("content") String content);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_ReportNotification_CheckShareable(@Field("action") String action, @Field("global_id") String global_id, @Field("date") String date);

    /**
     * The only id this call sends is daily_date_id, a different field name from the daily_id used
     * by the comment calls above.
     */
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Construction_GetMarkFile(@Field("action") String action, @Field("daily_date_id") String daily_date_id);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Construction_CheckGanttIsAdjust(@Field("action") String action, @Field("project_id") String project_id, @Field("type") String type);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Construction_CheckReportStatus(@Field("action") String action, @Field("project_id") String project_id, @Field("date") String date);

    /**
     * The json field carries a whole JSON document serialized into one string. The form encoding
     * percent-escapes its braces and quotes, and the server decodes them back as typed.
     */
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Construction_SubmitReport(@Field("action") String action, @Field("project_id") String project_id, @Field("date") String date, @Field("json") String json);

    /**
     * As with every String field here, a null status or remark omits that field, while an empty
     * string sends it with no value.
     */
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Construction_ApproveReport(@Field("action") String action, @Field("flow_id") String flow_id, @Field("status") String status, @Field("remark") String remark);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Construction_GetWorkerList(@Field("action") String action, @Field("project_id") String project_id, @FieldMap Map<String, String> map);

    /**
     * page and page_size are Strings, so a caller converts numbers first; for example, page 2 with
     * a size of 20 becomes "2" and "20". The named fields go before the params map's entries.
     */
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_ProblemBills_Items(@Field("action") String action, @Field("global_id") String global_id, @Field("type") String type, @Field("page") String page, @Field("page_size") String page_size, @FieldMap Map<String, String> params);

    /**
     * The map parameter's Java name has no effect on the request. Only its keys become field
     * names, and they are placed after global_id and type.
     */
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_ProjectContract_SelectContracts(@Field("action") String action, @Field("global_id") String global_id, @Field("type") String type, @FieldMap Map<String, String> morentMaps);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3Tj_WarrantyDeposit_GetContractList(@Field("action") String action, @Field("project_id") String project_id, @Field("type") String type, @FieldMap Map<String, String> morentMaps);

    /**
     * Paging travels as text in page and page_size, and the id uses the field name prjid rather
     * than project_id.
     */
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_TaskReport_GetTaskReport(@Field("action") String action, @Field("prjid") String prjid, @Field("date") String date, @Field("page") String page, @Field("page_size") String page_size);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postEnterprise_Project_GetProjectById(@Field("action") String action, @Field("global_project_id") String global_project_id);


    // funds
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3Tj_Finance_Detail(@Field("action") String action, @Field("id") String id);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3Tj_Deposit_GetDepositDetail(@Field("action") String action, @Field("eid") String eid);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3Tj_Receipt_Urge(@Field("action") String action, @Field("apiType") String apiType);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3Tj_Finance_Delete(@Field("action") String action, @Field("id") String id);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3Tj_Receipt_GetProjectCm(@Field("action") String action, @Field("global_id") String global_id);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3Tj_Receipt_GetSelectedContractInfo(@Field("action") String action, @Field("project_id") String project_id, @Field("contract_id") String contract_id);

    /**
     * Four named fields come before the map. Because type is fixed ahead of the map, a map entry
     * named type would add a duplicate type field.
     */
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3Tj_Receipt_SetReceipt(@Field("action") String action, @Field("project_id") String project_id, @Field("contract_id") String contract_id, @Field("type") String type, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3Tj_Receipt_Delete(@Field("action") String action, @Field("id") String id);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_GetCmEnt(@Field("action") String action, @Field("global_id") String global_id);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Punish_GetCanPunishEnt(@Field("action") String action, @Field("code") String code);

    /**
     * Only action is fixed and the whole payload comes from the map, so its keys must match the
     * field names the server expects for that action.
     */
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_PenalizeSet(@Field("action") String action, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Punish_SetForMaintenance(@Field("action") String action, @Field("code") String code, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Punish_GetPunishItem(@Field("action") String action, @Field("mode") String mode, @Field("punish_type") String punish_type);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Punish_Detail(@Field("action") String action, @Field("id") String id);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Punish_List(@Field("action") String action, @Field("global_project_id") String global_project_id, @Field("code") String code);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_ContractPayment_GetDeductDetail(@Field("action") String action, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_ContractPayment_GetFileSign(@Field("action") String action, @Field("global_project_id") String global_project_id, @Field("contract_id") String contract_id);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3Tj_MaintenancePay_GetFileSign(@Field("action") String action, @Field("pay_id") String pay_id);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3Tj_Deposit_RecordsList(@Field("action") String action, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3Tj_WarrantyDeposit_Approve(@Field("action") String action, @Field("id") String id, @Field("status") String status, @Field("idea") String idea);

    /**
     * name and data are both plain String fields, so file contents must already be text when
     * passed. Form encoding then expands every reserved or non-ASCII character into a percent
     * escape.
     */
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postUpload_File(@Field("action") String action, @Field("name") String name, @Field("data") String data);

    // survey
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_ProjectSurvey_GetSurveyList(@Field("action") String action, @Field("xm_id") String xm_id);

    /**
     * survey_id is an int, which Retrofit turns into its decimal text, so 42 becomes "42". Being
     * primitive it can never be null, so unlike the String fields it is always sent.
     */
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_ProjectSurvey_GetSurveyDetailNew(@Field("action") String action, @Field("mproject_id") String mproject_id, @Field("survey_id") int survey_id, @Field("type") String type, @FieldMap Map<String, String> data);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_ProjectSurvey_DeleteSurveyNew(@Field("action") String action, @Field("survey_id") String survey_id);

    /**
     * Six named fields come before the map, in the order survey_id, mproject_id, tag, type, data.
     */
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_ProjectSurvey_SetProjectSurvey(@Field("action") String action, @Field("survey_id") String survey_id, @Field("mproject_id") String mproject_id, @Field("tag") String tag, @Field("type") String type, @Field("data") String data, @FieldMap Map<String, String> map);

    // maintenance
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3Tj_MaintenanceEmergency_GetList(@Field("action") String action, @Field("type") String type, @FieldMap Map<String, String> map);

    /**
     * This has the same shape as the emergency and settlement list calls beside it: action, type,
     * then the map entries. Only the action string tells them apart on the wire.
     */
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3Tj_MaintenancePay_GetList(@Field("action") String action, @Field("type") String type, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3Tj_MaintenanceSettlement_GetList(@Field("action") String action, @Field("type") String type, @FieldMap Map<String, String> map);

    /**
     * Although the map here is named body, it is still sent as form fields after code, not as a
     * raw request body.
     */
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3Tj_MaintenanceEmergency_GetDetail(@Field("action") String action, @Field("code") String code, @FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3Tj_MaintenanceEmergency_AcceptOrder(@Field("action") String action, @Field("code") String code);

    /**
     * Close, refuse and return share the shape action, code, remark. An empty remark is still
     * sent, but a null remark drops the field.
     */
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3Tj_MaintenanceEmergency_CloseOrder(@Field("action") String action, @Field("code") String code, @Field("remark") String remark);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3Tj_MaintenanceEmergency_RefuseOrder(@Field("action") String action, @Field("code") String code, @Field("remark") String remark);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3Tj_MaintenanceEmergency_ReturnOrder(@Field("action") String action, @Field("code") String code, @Field("remark") String remark);

    /**
     * latitude_longitude is one field, so the caller joins both coordinates into a single string
     * before calling.
     */
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3Tj_Clock_IsInRange(@Field("action") String action, @Field("global_project_id") String global_project_id, @Field("latitude_longitude") String latitude_longitude, @Field("type") String type);


    // to-do routing
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Project_GetEnterpriseItems(@Field("action") String action, @Field("mglobal_id") String mglobal_id);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_TaskQuality_GetCheckList(@Field("action") String action, @Field("id") String id, @Field("global_id") String global_id);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_ProjectChange_Items(@Field("action") String action, @Field("global_id") String global_id);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_ProjectChange_Detail(@Field("action") String action, @Field("code") String code);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_CompletionAcceptance_Items(@Field("action") String action, @Field("global_id") String global_id);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Material_Detail(@Field("action") String action, @Field("code") String code);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Order_CustList(@Field("action") String action, @Field("global_id") String global_id);

    /**
     * The order number travels in a field named ordersn.
     */
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Order_Cancel(@Field("action") String action, @Field("ordersn") String ordersn);

    /**
     * Paging values are Strings, and with no map no other fields can be added to this call.
     */
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Backlog_Items(@Field("action") String action, @Field("page") String page, @Field("page_size") String page_size);

    /**
     * Sends only action, the same shape as postV3En_Bid_GetMyConEid2.
     */
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postMyConEid(@Field("action") String action);

    // evaluations, personnel


    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Evaluate_Items(@Field("action") String action, @Field("global_id") String global_id, @Field("Items_type") String Items_type);

    /**
     * partner_eid is placed before global_id in the form.
     */
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Evaluate_Detail(@Field("action") String action, @Field("partner_eid") String partner_eid, @Field("global_id") String global_id);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_ProjectAuth_GetRoleUser(@Field("action") String action, @Field("project_id") String project_id, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postEnterprise_ProjectUserRel_Roles(@Field("action") String action, @Field("project_id") String project_id, @Field("type") String type);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Brand_GetDictList(@Field("action") String action, @Field("type") String type);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_BrandStructure_Select(@Field("action") String action, @Field("brand_id") String brand_id);

    /**
     * Takes a HashMap rather than a Map, so a caller must build a HashMap. Retrofit still sends
     * its entries as form fields after action.
     */
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Brand_CreateUser(@Field("action") String action, @FieldMap HashMap<String, String> map);


    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Project_MultipleList(@Field("action") String action);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Project_Concern(@Field("action") String action, @Field("global_id") String global_id, @Field("concern") String concern);

    /**
     * Sends xmid, uid and phone after action, with no map.
     */
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_ProjectAuth_WorkHandover(@Field("action") String action, @Field("xmid") String xmid, @Field("uid") String uid, @Field("phone") String phone);

    // camera, workers
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3Tj_Worker_GetQrcode(@Field("action") String action);

    // version, socket

}

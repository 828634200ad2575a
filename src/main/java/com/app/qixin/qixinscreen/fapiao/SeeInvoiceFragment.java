/*
 * Shows one order's invoice: the header from the order and invoice passed in the arguments, a list
 * of invoiced items fetched from the server, and a preview of the first issued invoice PDF.
 * initView binds the views and gives the adapter the shared invoiceItemList. initData then fills
 * the header through updateView and requests the order items, which are netted against refunds and
 * put into that same list. The header shows one of three states chosen from the invoice's path and
 * header name. The click handlers pass the current userOrderInfo and invoicesData on to other
 * invoice screens.
 */
package com.app.qixin.qixinscreen.fapiao;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.DownloadUtils;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.PriceTextView;
import com.app.qixin.adapter.ItemOrderProductFapiaoAdapter;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.Invoice;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.OrderItemBean;
import com.app.qixin.data.UserBean;
import com.app.qixin.data.UserOrderInfoBean;
import com.dsyl.ylyt.drugshop.R;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.jessyan.progressmanager.body.ProgressInfo;

import okhttp3.Call;

/**
 * 发票详情
 */
public class SeeInvoiceFragment extends BaseFragment {
	EnjoyshopToolBar seeInvoice_toolBar;
	LinearLayout invoiceLy;
	ImageView invoice_state_icon;
	TextView invoice_state;
	PriceTextView invoice_price1;
	TextView invoice_type;
	TextView invoice_name;
	PriceTextView invoice_price2;
	TextView invoice_orderState;
	TextView invoice_orderCode;
	RecyclerView invoiceItemPriceRv;
	TextView invoiceType;
	TextView goInvoiceTv;
	LinearLayout seeFapiaoLy;
	PDFView fapiaopdf;
	TextView fapiaonumbertv;
	TextView huankaiButtonTv;
	/**
	 * Comes from the arguments first, then is replaced by the server's parsed order on a
	 * successful item request; the button handlers use whichever is current.
	 */
	UserOrderInfoBean userOrderInfo;
	/**
	 * This same instance is given to the adapter in initView, so it is changed in place and the
	 * adapter is notified, never reassigned.
	 */
	List<OrderItemBean> invoiceItemList = new ArrayList<>();
	private int priceType;
	/**
	 * initView casts getActivity() to this type, so the fragment must be hosted by
	 * InvoiceViewManageActivity or a ClassCastException is thrown.
	 */
	InvoiceViewManageActivity activity;
	UserBean showUser;
	/**
	 * Taken once from the argument order and not refreshed from the server response, so updateView
	 * and the click handlers always see the invoice as it was passed in.
	 */
	Invoice invoicesData;

	@Override
	protected int getLayoutViewResourseId() {
		return R.layout.seeinvoice_layout;
	}

	@Override
	public void initView(View rootView) {
		activity = (InvoiceViewManageActivity) getActivity();
		priceType = app.getSalePriceType();
		seeInvoice_toolBar = rootView.findViewById(R.id
				.seeInvoice_toolBar);
		invoiceLy = rootView.findViewById(R.id.invoiceLy);
		// Hidden until updateView picks the state; it stays hidden if no order arrives in the
		// arguments.
		invoiceLy.setVisibility(View.GONE);

		invoice_state_icon = rootView.findViewById(R.id
				.invoice_state_icon);
		invoice_state = rootView.findViewById(R.id.invoice_state);
		invoice_price1 = rootView.findViewById(R.id
				.invoice_price1);
		invoice_type = rootView.findViewById(R.id.invoice_type);
		invoice_name = rootView.findViewById(R.id.invoice_name);
		invoice_price2 = rootView.findViewById(R.id
				.invoice_price2);
		invoice_orderState = rootView.findViewById(R.id
				.invoice_orderState);
		invoice_orderCode = rootView.findViewById(R.id
				.invoice_orderCode);
		invoiceItemPriceRv = rootView.findViewById(R.id
				.invoiceItemPriceRv);
		invoiceType = rootView.findViewById(R.id.invoiceType);
		goInvoiceTv = rootView.findViewById(R.id.goInvoiceTv);
		seeFapiaoLy = rootView.findViewById(R.id.seeFapiaoLy);
		fapiaopdf = rootView.findViewById(R.id.fapiaopdf);
		fapiaonumbertv = rootView.findViewById(R.id.fapiaonumbertv);
		huankaiButtonTv = rootView.findViewById(R.id.huankaiButtonTv);
		// The preview section is made visible only in updateView's issued branch, when the invoice
		// has a path.
		seeFapiaoLy.setVisibility(View.GONE);
		LinearLayoutManager llayoutManger = new LinearLayoutManager(mContext);
		llayoutManger.setOrientation(LinearLayoutManager.VERTICAL);// 设置vertical布局方式
		invoiceItemPriceRv.setLayoutManager(llayoutManger);

		// The adapter shows original prices and is read-only on this screen.
		ItemOrderProductFapiaoAdapter mAdapter = new
				ItemOrderProductFapiaoAdapter
				(mContext, invoiceItemList);
		mAdapter.setShowOriPrice(true);
		mAdapter.setCanEdit(false);
		// The list does not scroll by itself, so its rows move with the surrounding layout.
		invoiceItemPriceRv.setNestedScrollingEnabled(false);
		invoiceItemPriceRv.setAdapter(mAdapter);
		initBtnListener();
	}

	@Override
	public void initData() {
		super.initData();
		//初始化数据
		Bundle bundle = getArguments();
		// Without arguments, or without the "orderInfo" key, nothing is loaded and the hidden
		// sections stay hidden.
		if (bundle != null) {
			if (bundle.containsKey("orderInfo")) {
				userOrderInfo = (UserOrderInfoBean) bundle.getSerializable
						("orderInfo");
				showUser = (UserBean) bundle.getSerializable("showUser");
				if (userOrderInfo != null) {
					// updateView calls getters on this directly, so an order passed in without an
					// invoice throws a NullPointerException.
					invoicesData = userOrderInfo.getInvoice();
					// Both callbacks close this dialog, so it is closed whether the request
					// succeeds or fails.
					LoadingDialogUtil.getInstance().showLoadingDialog(mContext,
							R.drawable.loading);
					// The header is filled from the argument data before the request, so it
					// appears without waiting for the network.
					updateView();
					HttpDataRequest.getOrderitemsData(userOrderInfo.getId(), new
							HttpRequestManage
							.httpCallback() {
								@Override
								public void success(String response, int resultType) {
									LoadingDialogUtil.getInstance()
											.closeLoadingDialog();
									JsonResultData orderResultData = JSON
											.parseObject(response,
													JsonResultData.class);
									// Only state 1 rebuilds the list; any other state leaves it as
									// it was.
									if (orderResultData.getState() == 1) {
										//解析数据
										userOrderInfo = JSON.parseObject
												(orderResultData.getData(),
														UserOrderInfoBean
																.class);
										// Clearing first keeps a repeated response from adding the
										// same rows twice.
										invoiceItemList.clear();
										for (OrderItemBean orderItem :
												userOrderInfo.getOrderItems()) {
											// Fully refunded items are skipped: number 3 with
											// refund 3 is dropped, while number 5 with refund 2 is
											// kept and shown as 3.
											if (orderItem.getNumber() !=
													orderItem
													.getRefundNumber()) {
												float shuliang = orderItem
														.getNumber();//开票数据减去退货数据
												float refundNumber =
														orderItem
																.getRefundNumber();
												if (refundNumber > 0) {
													shuliang = shuliang -
															refundNumber;
													// This changes the parsed item itself, so the item
													// inside userOrderInfo also holds the net quantity
													// afterwards.
													orderItem.setNumber
															(shuliang);
												}
												invoiceItemList.add(orderItem);
												// Exchange items go straight after their parent row,
												// with no refund netting of their own.
												if (orderItem
														.getExchangeItemList() !=
														null && orderItem
														.getExchangeItemList()
														.size() > 0) {
													invoiceItemList.addAll(orderItem
															.getExchangeItemList());
												}

											}
										}
										invoiceItemPriceRv.getAdapter() //实时更新数据
												.notifyDataSetChanged();
									}
								}

								@Override
								public void error(Call call, Exception e, int
										resultCode) {
									// On failure the header built from the arguments stays as it
									// is and the item list stays empty.
									LoadingDialogUtil.getInstance()
											.closeLoadingDialog();
								}
							});

				}
			}
		}
	}

	/**
	 * Picks one of three states: no path with a header name means applied and waiting; no path and
	 * no header name shows the apply button; a path means issued and starts the PDF preview.
	 */
	private void updateView() {
		if (TextUtils.isEmpty(invoicesData.getPath())) {
			invoice_state.setText("等待商家出票");
			invoice_state_icon.setImageResource(R.drawable.invoice_wait);
			if (!TextUtils.isEmpty(invoicesData.getHeadername())) {
				invoiceLy.setVisibility(View.VISIBLE);
				invoiceType.setText("已申请增值税普通发票");
				goInvoiceTv.setVisibility(View.GONE);
			} else {
				invoiceLy.setVisibility(View.GONE);
				goInvoiceTv.setVisibility(View.VISIBLE);
				invoiceType.setText("未填写发票信息");
			}
		} else {
			invoice_state.setText("已出票");
			invoice_state_icon.setImageResource(R.drawable.invoice_yes);
			updateFapiaoYulan();
			seeFapiaoLy.setVisibility(View.VISIBLE);
			invoiceLy.setVisibility(View.VISIBLE);
			invoiceType.setText("已申请增值税普通发票");
			goInvoiceTv.setVisibility(View.GONE);
		}
		// Both price views show the invoice total, not the order total.
		invoice_price1.setPriceText(invoicesData.getInvoicetotal());
		invoice_price2.setPriceText(invoicesData.getInvoicetotal());
		invoice_type.setText(invoicesData.getHeadertype());
		invoice_name.setText(invoicesData.getHeadername());
		// The status must be non-null because equals is called on it. A value outside these five
		// leaves the text unchanged.
		String orderState = userOrderInfo.getStatus();
		if (orderState.equals("waitConfirm")) {
			invoice_orderState.setText("待收货");
		} else if (orderState.equals("waitDelivery")) {
			invoice_orderState.setText("待发货");
		} else if (orderState.equals("waitReview")) {
			invoice_orderState.setText("待评价");
		} else if (orderState.equals("finish")) {
			invoice_orderState.setText("已完成");
		} else if (orderState.equals("payCancel")) {
			invoice_orderState.setText("已取消");
		}
		invoice_orderCode.setText(userOrderInfo.getOrdercode());
	}

	/**
	 * The path holds comma-separated file names. For "a.pdf,b.pdf" the count reads 共2张, but only
	 * a.pdf is downloaded and previewed.
	 */
	private void updateFapiaoYulan() {
		if (invoicesData != null) {
			String pathStr = invoicesData.getPath();
			if (!TextUtils.isEmpty(pathStr)) {
				List<String> fapiaoNames = Arrays.asList(pathStr.split(","));
				int size = fapiaoNames.size();
				fapiaonumbertv.setText("共" + size + "张");
				String fapiaoFName = fapiaoNames.get(0);
				// The URL is the server base, then "invoice/", then the first file name.
				final String downloadUrl = app.getAppServerUrl() + "invoice/"
						+ fapiaoFName;
				//下载文件
				DownloadUtils.getInstance().download(mContext, downloadUrl,
						"temp.pdf", new DownloadUtils.OnDownloadListener() {
							@Override
							public void onDownloadSuccess(String path) {
								File file = new File(path);
								fapiaopdf.fromFile(file)
										.defaultPage(1)
										.load();
							}

							@Override
							public void onDownloading(ProgressInfo progress) {

							}

							@Override
							public void onDownloadingValue(int processValue,
														   int totleValue) {

							}

							// Failure is ignored, so the count text is set but the preview stays
							// blank.
							@Override
							public void onDownloadFailed() {

							}
						});
			}
		}
	}

	private void initBtnListener() {
		seeInvoice_toolBar.setLeftButtonOnClickListener(new View.OnClickListener
				() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		// This button is visible only when no header name was filled in. It opens the apply screen
		// with the current order and the logged-in user.
		goInvoiceTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InvoiceViewManageActivity.actionStartApply(activity,
						null, userOrderInfo, app.getUserInfo(), 0, false,
						false);
			}
		});
		// Opens the full invoice view only if an invoicing date is set; otherwise the tap does
		// nothing. The section below behaves the same way.
		fapiaopdf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(invoicesData.getInvoicingdate())) {
					InvoiceShowActivity.actionStart(getActivity(), invoicesData);
				}
			}
		});
		seeFapiaoLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(invoicesData.getInvoicingdate())) {
					InvoiceShowActivity.actionStart(getActivity(), invoicesData);
				}
			}
		});
		huankaiButtonTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The order total is overwritten with the invoice total before the order is handed
				// to the replacement-invoice screen, and the change stays on the shared
				// userOrderInfo.
				userOrderInfo.setTotal(invoicesData.getInvoicetotal());
				activity.showApplyHuankaiInvoiceFragment(invoicesData, userOrderInfo, showUser, 0);
			}
		});
	}

}

/*
 * Invoice menu screen that routes to two screens: one entry opens InvoiceKai with allCZMX as an
 * extra, and the other opens InvoiceKan. The screen loads no data itself and only wires the back
 * button and the two entries.
 */
package com.talmevan.chongdianxia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.model.AllCzmx;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InvoiceManager extends BaseActivity implements View.OnClickListener {
	ImageView back;
	LinearLayout invoice_woyao;
	LinearLayout invoice_wode;
	/**
	 * Nothing here adds to this list, so InvoiceKai receives it empty.
	 */
	List<AllCzmx> allCZMX = new ArrayList<AllCzmx>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoicemanager);
		initview();
	}

	@Override
	public void findviewWithId() {
		back = (ImageView) findViewById(R.id.back);
		invoice_woyao = (LinearLayout) findViewById(R.id.invoice_woyao);
		invoice_wode = (LinearLayout) findViewById(R.id.invoice_wode);

	}

	@Override
	public void initListener() {
		back.setOnClickListener(this);
		invoice_wode.setOnClickListener(this);
		invoice_woyao.setOnClickListener(this);
	}

	@Override
	public void initdata() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			InvoiceManager.this.finish();
			break;
		case R.id.invoice_woyao:
			Intent woyao = new Intent();
			// The list is passed as Serializable under "allCZMX", the same key InvoiceKan reads.
			woyao.putExtra("allCZMX", (Serializable) allCZMX);
			woyao.setClass(InvoiceManager.this, InvoiceKai.class);
			startActivity(woyao);
			break;
		case R.id.invoice_wode:
			Intent wode = new Intent();
			// No extra is attached, so InvoiceKan starts from an empty list and shows only the
			// rows it fetches.
			wode.setClass(InvoiceManager.this, InvoiceKan.class);
			startActivity(wode);
			break;
		default:
			break;
		}
	}
}

/*
 * Serializable invoice record holding the file names, title, title type, total amount and issue
 * date.
 */
package com.app.qixin.data;

import java.io.Serializable;

/**
 * 发票
 */
public class Invoice implements Serializable {

    /**
     * One or more file names; splitting on commas gives each file, e.g. "a.pdf,b.pdf" gives two.
     */
    private String path;            //发票文件名，逗号分隔
    private String headername;      //抬头
    private String headertype;
    private float invoicetotal;
    /**
     * Kept as the server's text; no date parsing happens in this class.
     */
    private String invoicingdate;   //开票日期

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getHeadername() {
        return headername;
    }

    public void setHeadername(String headername) {
        this.headername = headername;
    }

    public String getHeadertype() {
        return headertype;
    }

    public void setHeadertype(String headertype) {
        this.headertype = headertype;
    }

    public float getInvoicetotal() {
        return invoicetotal;
    }

    public void setInvoicetotal(float invoicetotal) {
        this.invoicetotal = invoicetotal;
    }

    public String getInvoicingdate() {
        return invoicingdate;
    }

    public void setInvoicingdate(String invoicingdate) {
        this.invoicingdate = invoicingdate;
    }
}

package com.weldarix.Model;

/**
 * Body of company/update: the company company_id with every field as edited. It carries the keys
 * of TransporterResponse.
 */
public class TransporterUpdateReq extends TransporterResponse {

    public void setCompany_id(String company_id) {
        setCompanyId(company_id);
    }
}

/*
 * Holds the company record for one company code as LiveData from the CompanyRepository singleton.
 * Each init call fetches again and replaces the LiveData, so observers must reattach through
 * getCompanyModel; before init it returns null.
 */
package com.mellavo.healthpassplus.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.mellavo.healthpassplus.model.company.CompanyModel;
import com.mellavo.healthpassplus.repository.CompanyRepository;

public class CompanyViewModel extends ViewModel {

    private MutableLiveData<CompanyModel> mutableCompany;
    private CompanyRepository companyRepo;

    public void init(String companyCode) {
        mutableCompany = null;
        companyRepo = CompanyRepository.getInstance();
        mutableCompany = companyRepo.getCompany(companyCode);
    }

    public LiveData<CompanyModel> getCompanyModel() {
        return mutableCompany;
    }
}

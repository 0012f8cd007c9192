/*
 * Plain JUnit checks of JsonDispose's parsers on hand-written replies: the balance system message
 * built from a withdrawal record, and a company reply that has no job list and a review with no
 * reviewer name.
 */
package com.fenrevio.school.dispose;

import static org.junit.Assert.assertEquals;

import com.fenrevio.school.myjobAndCompany.CompanyEntity;

import org.junit.Test;

public class JsonDisposeTest {

    @Test
    public void withdrawalTimeWithoutSpaceIsShownWhole() throws Exception {
        String json = "{\"status\":1,\"result\":{\"account\":{\"id\":1,\"money\":\"100.00\","
                + "\"user_bank\":\"6222020200112340123\",\"time\":\"2016-01-05\"}}}";
        // The bank number's last four digits, 0123, go in brackets, and the date, which has no
        // time part, appears as given.
        assertEquals("您于2016-01-05成功向尾号为(0123)的银行卡提现100.00元",
                JsonDispose.getJsonDispose().getSystemMessageByJson(json).get("balance").info);
    }

    @Test
    public void companyWithoutJobsAndReviewerGivesEmptyFields() throws Exception {
        CompanyEntity company = JsonDispose.getJsonDispose().getCompanyInfoByJson(
                "{\"status\":1,\"result\":{\"id\":3,\"review_info\":[{\"id\":1,\"comment\":\"好\"}]}}");
        assertEquals(0, company.jobList.size());
        assertEquals("", company.evaluateList.get(0).userName);
    }
}

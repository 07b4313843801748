package me.renvimex.maskidentify.network.client;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;

import me.renvimex.maskidentify.network.result.InformationResult;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class GetMessageLibClient_ implements GetMessageLibClient {
    /**
     * One map per instance; storing the same name again replaces the old value.
     */
    private HashMap<String, String> availableHeaders = new HashMap();
    private RestErrorHandler restErrorHandler;
    private String rootUrl ="http://api.vendor.example/AppServer/discern";
    private RestTemplate restTemplate;

    public GetMessageLibClient_(Context context) {
        this.restTemplate = new RestTemplate();
        // Adds the Jackson converter that exchange uses to read the JSON reply as an
        // InformationResult.
        this.restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
    }

    public void setHeader(String name, String value) {
        this.availableHeaders.put(name, value);
    }

    public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
        this.restErrorHandler = restErrorHandler;
    }

    public InformationResult get(String pageNum, String pageSize) {
        InformationResult result = null;
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            httpHeaders.set("language", this.availableHeaders.get("language"));
            httpHeaders.set("platform", this.availableHeaders.get("platform"));
            httpHeaders.set("version", this.availableHeaders.get("version"));
            HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap();
            urlVariables.put("pageSize", pageSize);
            urlVariables.put("pageNum", pageNum);
            // Variables are matched by name, so pageNum "4" with pageSize "25" expands to
            // /pageInformationList?pageNum=4&pageSize=25 whatever the put order.
            result = restTemplate.exchange(this.rootUrl + "/pageInformationList?pageNum={pageNum}&pageSize={pageSize}", HttpMethod.GET, requestEntity, InformationResult.class, urlVariables).getBody();
        } catch (NestedRuntimeException ex) {
            if (this.restErrorHandler == null) {
                throw ex;
            } else {
                // The exception is not rethrown on this branch, so the null result set at the
                // start is returned.
                this.restErrorHandler.onRestClientExceptionThrown(ex);
            }
        }
        return result;
    }
}

package me.renvimex.maskidentify.network.client;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;

import me.renvimex.maskidentify.network.result.MaskTimeUrlResult;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class GetMaskTimeUrlClient_ implements GetMaskTimeUrlClient {
    /**
     * Holds header values between setHeader and get; only language, platform and version are read.
     */
    private HashMap<String, String> availableHeaders = new HashMap();
    private RestErrorHandler restErrorHandler;
    private String rootUrl ="http://api.vendor.example/AppServer/discern";
    private RestTemplate restTemplate;


    public GetMaskTimeUrlClient_(Context context) {
        this.restTemplate = new RestTemplate();
        // Registers Jackson so the response body can be read into a MaskTimeUrlResult.
        this.restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
    }

    public void setHeader(String name, String value) {
        this.availableHeaders.put(name, value);
    }

    public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
        this.restErrorHandler = restErrorHandler;
    }

    public MaskTimeUrlResult get() {
        MaskTimeUrlResult result = null;
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            httpHeaders.set("language", this.availableHeaders.get("language"));
            httpHeaders.set("platform", this.availableHeaders.get("platform"));
            httpHeaders.set("version", this.availableHeaders.get("version"));
            HttpEntity<Object> requestEntity = new HttpEntity(httpHeaders);
            // No URI variables map is passed here because the path is fixed.
            result = restTemplate.exchange(this.rootUrl + "/versionInfo", HttpMethod.GET, requestEntity, MaskTimeUrlResult.class).getBody();
        } catch (NestedRuntimeException ex) {
            if (this.restErrorHandler == null) {
                throw ex;
            } else {
                // After the handler runs, result is still null, so get returns null on any caught
                // failure.
                this.restErrorHandler.onRestClientExceptionThrown(ex);
            }
        }
        return result;
    }
}

package me.renvimex.maskidentify.network.client;

import me.renvimex.maskidentify.network.result.ShareContentResult;

import org.androidannotations.annotations.rest.Accept;
import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.RequiresHeader;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientErrorHandling;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

@Rest(rootUrl = "http://api.vendor.example/AppServer/discern", converters = {MappingJackson2HttpMessageConverter.class})
public interface GetShareContentClient extends RestClientErrorHandling {
    void setHeader(String header, String value);

    // The dataId argument fills the placeholder that is sent as the id query parameter, so
    // get("s", "42", "1") yields sign=s&id=42&type=1.
    @Get("/shareUrl?sign={sign}&id={dataId}&type={type}")
    @Accept("application/json")
    @RequiresHeader({"language", "platform", "version"})
    ShareContentResult get(String sign, String dataId, String type);
}

package me.renvimex.maskidentify.network.client;

import me.renvimex.maskidentify.network.result.InformationResult;

import org.androidannotations.annotations.rest.Accept;
import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.RequiresHeader;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientErrorHandling;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

@Rest(rootUrl = "http://api.vendor.example/AppServer/discern", converters = {MappingJackson2HttpMessageConverter.class})
public interface GetMessageLibClient extends RestClientErrorHandling {
    void setHeader(String header, String value);

    // pageNum and pageSize fill their placeholders by name, so get("1", "15") requests
    // pageNum=1&pageSize=15.
    @Get("/pageInformationList?pageNum={pageNum}&pageSize={pageSize}")
    @Accept("application/json")
    @RequiresHeader({"language", "platform", "version"})
    InformationResult get(String pageNum, String pageSize);
}

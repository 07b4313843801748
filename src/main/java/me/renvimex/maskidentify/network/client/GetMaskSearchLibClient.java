package me.renvimex.maskidentify.network.client;

import me.renvimex.maskidentify.network.result.MaskResult;

import org.androidannotations.annotations.rest.Accept;
import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.RequiresHeader;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientErrorHandling;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

@Rest(rootUrl = "http://api.vendor.example/AppServer/discern", converters = {MappingJackson2HttpMessageConverter.class})
public interface GetMaskSearchLibClient extends RestClientErrorHandling {
    void setHeader(String header, String value);

    // param, pageNum and pageSize fill the placeholders of the same names, so searching "abc" on
    // page 1 with size 20 asks for param=abc&pageNum=1&pageSize=20.
    @Get("/searchMaskList?param={param}&pageNum={pageNum}&pageSize={pageSize}")
    @Accept("application/json")
    @RequiresHeader({"language", "platform", "version"})
    MaskResult get(String param, String pageNum, String pageSize);
}

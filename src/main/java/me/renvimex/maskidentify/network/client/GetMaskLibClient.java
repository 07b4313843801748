/*
 * Declares a paged GET of the mask list that returns a MaskResult decoded from JSON by Jackson;
 * the language, platform and version headers are supplied through setHeader before get is called.
 */
package me.renvimex.maskidentify.network.client;

import me.renvimex.maskidentify.network.result.MaskResult;

import org.androidannotations.annotations.rest.Accept;
import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.RequiresHeader;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientErrorHandling;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

@Rest(rootUrl = "http://api.vendor.example/AppServer/discern", converters = {MappingJackson2HttpMessageConverter.class})
public interface GetMaskLibClient extends RestClientErrorHandling {
    void setHeader(String header, String value);

    // pageNum and pageSize fill the placeholders of the same names, so get("1", "20") asks for
    // pageNum=1&pageSize=20.
    @Get("/pageMaskList?pageNum={pageNum}&pageSize={pageSize}")
    @Accept("application/json")
    @RequiresHeader({"language", "platform", "version"})
    MaskResult get(String pageNum, String pageSize);
}

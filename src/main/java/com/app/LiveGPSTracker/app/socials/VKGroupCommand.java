/*
 * VK SDK command that calls groups.get and turns the items array of the JSON response into VKGroup
 * objects with Gson. The API version is taken from the manager's config, and the parsing runs in
 * the callback passed to manager.execute.
 */
package com.app.LiveGPSTracker.app.socials;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.vk.api.sdk.VKApiManager;
import com.vk.api.sdk.VKMethodCall;
import com.vk.api.sdk.exceptions.VKApiException;
import com.vk.api.sdk.internal.ApiCommand;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the VK API method groups.get for the current user's groups.
 */
public class VKGroupCommand extends ApiCommand<List<VKGroup>> {
    private final ArrayList<String> fields;
    private final List<String> filters;
    private final boolean extended;

    public VKGroupCommand(ArrayList<String> fields, List<String> filters, boolean extended) {
        this.fields = fields;
        this.filters = filters;
        this.extended = extended;
    }

    @Override
    protected List<VKGroup> onExecute(VKApiManager manager) throws InterruptedException, IOException, VKApiException {
        // Filters and fields are joined with commas: [can_post] gives filter=can_post, and
        // [photo_50, photo_100] gives photo_50,photo_100. TextUtils.join needs non-null lists.
        VKMethodCall call = new VKMethodCall.Builder()
                .method("groups.get")
                .args("extended", extended)
                .args("filter", TextUtils.join(",", filters))
                .args("fields", TextUtils.join(",", fields))
                .version(manager.getConfig().getVersion())
                .build();
        return manager.execute(call, response -> new Gson().fromJson(
                JsonParser.parseString(response).getAsJsonObject().getAsJsonObject("response").get("items"),
                new TypeToken<List<VKGroup>>() {}.getType()));
    }
}

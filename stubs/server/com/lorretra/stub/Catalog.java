package com.lorretra.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The CRM stand-in's calls for what everyone may browse: the product categories with their
 * products, the gallery (images, videos, certificates) and the notifications. Their image paths
 * are served under /uploads/category/, products/ and gallery/.
 * Tables: catalog_categories, catalog_products (each with its category), gallery (fld_gallery_type
 * GALLERY, VIDEO or CERTIFICATES), notifications (user_id "" for everyone, else for that user).
 */
class Catalog {

    private static final Map<String, String> GALLERY_TYPES = Map.of(
            "gallery", "GALLERY", "video", "VIDEO", "certificate", "CERTIFICATES");

    private final CrmServer server;

    Catalog(CrmServer server) {
        this.server = server;
        server.on("get_category_product_details", this::categoriesWithProducts);
        server.on("getGalleryDetails", this::gallery);
        server.on("getNotificationList", this::notifications);
    }

    private JsonElement categoriesWithProducts(Map<String, String> fields) {
        JsonArray categories = new JsonArray();
        for (JsonElement element : server.table("catalog_categories")) {
            JsonObject category = element.getAsJsonObject().deepCopy();
            JsonArray products = new JsonArray();
            for (JsonElement product : server.table("catalog_products")) {
                if (product.getAsJsonObject().get("fld_category_id").equals(category.get("fld_category_id"))) {
                    products.add(product);
                }
            }
            category.add("product", products);
            categories.add(category);
        }
        return categories;
    }

    /** The items of the type asked for: gallery, video or certificate. */
    private JsonElement gallery(Map<String, String> fields) {
        String type = GALLERY_TYPES.getOrDefault(fields.getOrDefault("type", ""), "");
        JsonArray items = new JsonArray();
        for (JsonElement item : server.table("gallery")) {
            if (item.getAsJsonObject().get("fld_gallery_type").getAsString().equals(type)) {
                items.add(item);
            }
        }
        return items;
    }

    /** Everyone's notifications, and when isLogin is "true" also those for userId. */
    private JsonElement notifications(Map<String, String> fields) {
        String forUser = "true".equals(fields.get("isLogin")) ? fields.getOrDefault("userId", "") : "";
        JsonArray list = new JsonArray();
        for (JsonElement element : server.table("notifications")) {
            String userId = element.getAsJsonObject().get("user_id").getAsString();
            if (userId.isEmpty() || userId.equals(forUser)) {
                JsonObject notification = element.getAsJsonObject().deepCopy();
                notification.remove("user_id");
                list.add(notification);
            }
        }
        return list;
    }
}

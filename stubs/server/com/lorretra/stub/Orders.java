package com.lorretra.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * The CRM stand-in's sales orders: the user's dealers, the product catalogue of a state, placing an
 * order (stored with its lines and totals, its PDF written from the stored order and served under
 * /uploads/orders/), the order history of an employee and their team, and a manager's approval.
 * Tables: order_categories, order_subcategories, order_products, order_rates (a product's rate in
 * a state), orders (rows in the Order shape with orderDetails, plus fld_outlet_id and
 * fld_cancelled_reason); reads users and outlets.
 */
class Orders {

    /** Per GST bucket: its name, the total sent and the Order field it is kept in, the GST sent and its field. */
    private static final String[][] BUCKETS = {
            {"Drip", "dripTotal", "fld_drip_total", "dripGst", "fld_drip_gst"},
            {"Other 12%", "otherTotal12", "fld_other_total_12gst", "otherGst12", "fld_other_12gst"},
            {"Other 18%", "otherTotal18", "fld_other_total_18gst", "otherGst18", "fld_other_18gst"},
            {"PVC drip", "pvcDripTotal", "fld_pvc_drip_total", "pvcDripGst", "fld_pvc_drip_gst"},
            {"PVC other", "pvcOtherTotal", "fld_pvc_other_total", "pvcOtherGst", "fld_pvc_others_gst"}};

    private static final String[] PRODUCT_FIELDS = {"fld_product_id", "fld_subcategory_id", "fld_category_id",
            "fld_category_name", "fld_product_name", "fld_packing", "fld_packing_size", "fld_altername_measurement",
            "fld_product_mrp", "fld_gst_per"};

    private final CrmServer server;

    Orders(CrmServer server) {
        this.server = server;
        server.on("get_dealer_details_new", this::dealers);
        server.on("getCategorySubCategory", this::catalogue);
        server.on("placeOrder", this::placeOrder);
        server.on("getOrderList", this::orderList);
        server.on("updateOrderStatus", this::updateStatus);
    }

    private static JsonObject answer(boolean status, String message, JsonElement result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        answer.add("result", result);
        return answer;
    }

    private static JsonObject failure(String message) {
        return answer(false, message, new JsonPrimitive("error"));
    }

    /** The amount at the start of a text such as "120.00(12%)", as a plain number with two places. */
    static String number(String text) {
        try {
            return String.format(Locale.US, "%.2f", Double.parseDouble(text.replaceAll("\\(.*", "").trim()));
        } catch (RuntimeException e) {
            return "0.00";
        }
    }

    private static String text(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : "";
    }

    private JsonElement dealers(Map<String, String> fields) {
        String userId = fields.getOrDefault("user_id", "");
        JsonArray dealers = new JsonArray();
        for (JsonElement element : server.table("outlets")) {
            JsonObject outlet = element.getAsJsonObject();
            if (text(outlet, "user_id").equals(userId)) {
                JsonObject dealer = new JsonObject();
                for (String key : new String[]{"fld_outlet_id", "fld_outlet_name", "fld_outlet_person", "fld_outlet_state", "fld_outlet_address"}) {
                    dealer.add(key, outlet.get(key));
                }
                dealers.add(dealer);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("response", dealers.size() > 0);
        answer.addProperty("message", dealers.size() > 0 ? "Record Found" : "No Record Found");
        answer.add("result", dealers);
        return answer;
    }

    /** Categories with their subcategories and the products that have a rate in the state. */
    private JsonElement catalogue(Map<String, String> fields) {
        String stateId = fields.getOrDefault("stateId", "");
        JsonArray categories = new JsonArray();
        for (JsonElement categoryElement : server.table("order_categories")) {
            JsonObject category = categoryElement.getAsJsonObject();
            JsonArray subcategories = new JsonArray();
            for (JsonElement subElement : server.table("order_subcategories")) {
                JsonObject sub = subElement.getAsJsonObject();
                if (!sub.get("fld_category_id").equals(category.get("fld_category_id"))) {
                    continue;
                }
                JsonArray products = new JsonArray();
                for (JsonElement productElement : server.table("order_products")) {
                    JsonObject product = productElement.getAsJsonObject();
                    String rate = rate(text(product, "fld_product_id"), stateId);
                    if (product.get("fld_subcategory_id").equals(sub.get("fld_subcategory_id")) && rate != null) {
                        JsonObject answered = new JsonObject();
                        for (String key : PRODUCT_FIELDS) {
                            answered.add(key, product.get(key));
                        }
                        answered.addProperty("fld_rate", rate);
                        products.add(answered);
                    }
                }
                if (products.size() > 0) {
                    JsonObject answered = new JsonObject();
                    answered.add("fld_subcategory_id", sub.get("fld_subcategory_id"));
                    answered.add("fld_subcategory_name", sub.get("fld_subcategory_name"));
                    answered.add("products", products);
                    subcategories.add(answered);
                }
            }
            if (subcategories.size() > 0) {
                JsonObject answered = category.deepCopy();
                answered.add("subcategories", subcategories);
                categories.add(answered);
            }
        }
        return answer(categories.size() > 0, categories.size() > 0 ? "Record Found" : "No products for this state", categories);
    }

    private String rate(String productId, String stateId) {
        for (JsonElement element : server.table("order_rates")) {
            JsonObject rate = element.getAsJsonObject();
            if (text(rate, "fld_product_id").equals(productId) && text(rate, "fld_state_id").equals(stateId)) {
                return text(rate, "fld_rate");
            }
        }
        return null;
    }

    /** Stores the order as sent (money and GST as plain numbers) and answers the link to its PDF. */
    private JsonElement placeOrder(Map<String, String> fields) {
        JsonObject user = CrmServer.find(server.table("users"), "user_id", fields.getOrDefault("empId", ""));
        JsonObject outlet = CrmServer.find(server.table("outlets"), "fld_outlet_id", fields.getOrDefault("dealerId", ""));
        JsonArray products;
        try {
            products = new JsonParser().parse(fields.getOrDefault("productJsonString", "")).getAsJsonArray();
        } catch (RuntimeException e) {
            products = new JsonArray();
        }
        if (user == null || outlet == null || products.size() == 0) {
            return failure(user == null ? "Unknown employee" : outlet == null ? "Unknown dealer" : "The order has no products");
        }
        JsonArray orders = server.table("orders");
        String orderId = CrmServer.nextId(orders, "fld_order_id");
        long detailId = 0;
        for (JsonElement element : orders) {
            detailId += element.getAsJsonObject().getAsJsonArray("orderDetails").size();
        }
        JsonObject manager = CrmServer.find(server.table("users"), "user_id", text(user, "reporting_to"));
        JsonObject order = new JsonObject();
        order.addProperty("fld_order_id", orderId);
        order.addProperty("fld_order_no", String.format("ORD%04d", Integer.parseInt(orderId)));
        order.addProperty("fld_emp_id", text(user, "user_id"));
        order.addProperty("fld_order_date", fields.getOrDefault("orderDate", "").isEmpty() ? new SimpleDateFormat("dd-MM-yyyy").format(new Date()) : fields.get("orderDate"));
        order.addProperty("fld_outlet_id", text(outlet, "fld_outlet_id"));
        order.addProperty("fld_outlet_name", text(outlet, "fld_outlet_name"));
        order.addProperty("fld_address", fields.getOrDefault("deliveryPlace", ""));
        order.addProperty("fld_order_by_emp", text(user, "user_name"));
        order.addProperty("fld_order_receive_by_emp", manager == null ? "" : text(manager, "user_name"));
        order.addProperty("fld_payment_mode", fields.getOrDefault("paymentMode", ""));
        order.addProperty("fld_transport_mode", fields.getOrDefault("transportMode", ""));
        order.addProperty("fld_fright", fields.getOrDefault("freightCharges", ""));
        order.addProperty("fld_remark", fields.getOrDefault("remark", ""));
        order.addProperty("fld_total_qty", fields.getOrDefault("totalQuantity", "0"));
        for (String[] bucket : BUCKETS) {
            order.addProperty(bucket[2], number(fields.getOrDefault(bucket[1], "")));
            order.addProperty(bucket[4], number(fields.getOrDefault(bucket[3], "")));
        }
        order.addProperty("fld_grand_total", number(fields.getOrDefault("grandTotal", "")));
        order.addProperty("fld_manager_status", "0");
        JsonArray details = new JsonArray();
        for (JsonElement element : products) {
            JsonObject product = element.getAsJsonObject();
            JsonObject catalogued = CrmServer.find(server.table("order_products"), "fld_product_id", text(product, "fld_product_id"));
            JsonObject detail = new JsonObject();
            detail.addProperty("fld_details_id", String.valueOf(++detailId));
            detail.addProperty("fld_product_id", text(product, "fld_product_id"));
            detail.addProperty("fld_product_name", text(product, "fld_product_name"));
            detail.addProperty("fld_product_path", catalogued == null ? "" : text(catalogued, "fld_product_path"));
            detail.addProperty("fld_packing", text(product, "fld_packing"));
            detail.addProperty("fld_product_qty", text(product, "productQty"));
            detail.addProperty("fld_product_bundle", text(product, "fld_product_bundle").isEmpty() ? "0" : text(product, "fld_product_bundle"));
            detail.addProperty("fld_altername_measurement", text(product, "fld_altername_measurement"));
            detail.addProperty("fld_rate", text(product, "fld_rate"));
            detail.addProperty("fld_discount_statewise", text(product, "Discount1"));
            detail.addProperty("fld_discount", text(product, "Discount2"));
            detail.addProperty("fld_product_amt", number(text(product, "productAmount")));
            details.add(detail);
        }
        order.add("orderDetails", details);
        orders.add(order);
        String link = server.publish("orders/order_" + orderId + ".pdf", pdf(order));
        return answer(true, "Order " + text(order, "fld_order_no") + " placed successfully..!###" + link, new JsonPrimitive("success"));
    }

    /** The order written as a PDF: its header, lines and the totals per GST bucket. */
    private static byte[] pdf(JsonObject order) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document document = new Document();
        PdfWriter.getInstance(document, out);
        document.open();
        document.add(new Paragraph("Sales order " + text(order, "fld_order_no"), FontFactory.getFont(FontFactory.HELVETICA_BOLD, 16)));
        for (String[] line : new String[][]{{"Date", "fld_order_date"}, {"Dealer", "fld_outlet_name"},
                {"Place of delivery", "fld_address"}, {"Payment terms", "fld_payment_mode"},
                {"Transport", "fld_transport_mode"}, {"Freight charges", "fld_fright"}, {"Ordered by", "fld_order_by_emp"},
                {"Remark", "fld_remark"}}) {
            document.add(new Paragraph(line[0] + ": " + text(order, line[1])));
        }
        PdfPTable lines = new PdfPTable(new float[]{4, 2, 2, 2, 2, 2, 2});
        lines.setSpacingBefore(12);
        for (String heading : new String[]{"Product", "Packing", "Qty", "Rate", "Discount %", "Extra %", "Amount"}) {
            lines.addCell(new Paragraph(heading, FontFactory.getFont(FontFactory.HELVETICA_BOLD, 10)));
        }
        Font small = FontFactory.getFont(FontFactory.HELVETICA, 10);
        for (JsonElement element : order.getAsJsonArray("orderDetails")) {
            JsonObject detail = element.getAsJsonObject();
            for (String key : new String[]{"fld_product_name", "fld_packing", "fld_product_qty", "fld_rate",
                    "fld_discount_statewise", "fld_discount", "fld_product_amt"}) {
                lines.addCell(new Paragraph(text(detail, key), small));
            }
        }
        document.add(lines);
        PdfPTable totals = new PdfPTable(4);
        totals.setSpacingBefore(12);
        for (String heading : new String[]{"", "Total", "GST", "With GST"}) {
            totals.addCell(new Paragraph(heading, FontFactory.getFont(FontFactory.HELVETICA_BOLD, 10)));
        }
        for (String[] bucket : BUCKETS) {
            double total = Double.parseDouble(text(order, bucket[2]));
            double gst = Double.parseDouble(text(order, bucket[4]));
            for (String cell : new String[]{bucket[0], text(order, bucket[2]), text(order, bucket[4]), number(String.valueOf(total + gst))}) {
                totals.addCell(new Paragraph(cell, small));
            }
        }
        document.add(totals);
        document.add(new Paragraph("Grand total: " + text(order, "fld_grand_total"), FontFactory.getFont(FontFactory.HELVETICA_BOLD, 12)));
        document.close();
        return out.toByteArray();
    }

    /**
     * The orders of the employee and of those reporting to them, placed between the two dates, in
     * the status asked for and, unless dealerId is "", for that dealer; with none, the answer
     * carries no list.
     */
    private JsonElement orderList(Map<String, String> fields) {
        String empId = fields.getOrDefault("empId", "");
        String dealerId = fields.getOrDefault("dealerId", "");
        String status = fields.getOrDefault("orderStatus", "0");
        if (CrmServer.find(server.table("users"), "user_id", empId) == null) {
            return answer(false, "Unknown employee", new JsonArray());
        }
        String from, to;
        try {
            from = day(fields.getOrDefault("fromDate", ""));
            to = day(fields.getOrDefault("toDate", ""));
        } catch (ParseException e) {
            return answer(false, "Dates must be dd-MM-yyyy", new JsonArray());
        }
        JsonArray result = new JsonArray();
        for (JsonElement element : server.table("orders")) {
            JsonObject order = element.getAsJsonObject();
            JsonObject employee = CrmServer.find(server.table("users"), "user_id", text(order, "fld_emp_id"));
            String date;
            try {
                date = day(text(order, "fld_order_date"));
            } catch (ParseException e) {
                continue;
            }
            boolean mine = text(order, "fld_emp_id").equals(empId) || (employee != null && text(employee, "reporting_to").equals(empId));
            if (mine && date.compareTo(from) >= 0 && date.compareTo(to) <= 0 && text(order, "fld_manager_status").equals(status)
                    && (dealerId.isEmpty() || text(order, "fld_outlet_id").equals(dealerId))) {
                JsonObject answered = order.deepCopy();
                answered.remove("fld_outlet_id");
                answered.remove("fld_cancelled_reason");
                result.add(answered);
            }
        }
        return answer(true, result.size() > 0 ? "Record Found" : "No Record Found", result.size() > 0 ? result : null);
    }

    /** dd-MM-yyyy as yyyyMMdd, which sorts as the days do. */
    private static String day(String date) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        format.setLenient(false);
        return new SimpleDateFormat("yyyyMMdd").format(format.parse(date));
    }

    /** Approves (1) or declines (2) a pending order; only the manager of its employee may. */
    private JsonElement updateStatus(Map<String, String> fields) {
        String empId = fields.getOrDefault("empId", "");
        String status = fields.getOrDefault("orderStatus", "");
        JsonObject order = CrmServer.find(server.table("orders"), "fld_order_id", fields.getOrDefault("orderId", ""));
        if (order == null || !status.matches("[12]")) {
            return failure("Unknown order or status");
        }
        JsonObject employee = CrmServer.find(server.table("users"), "user_id", text(order, "fld_emp_id"));
        if (employee == null || empId.isEmpty() || !text(employee, "reporting_to").equals(empId)) {
            return failure("Only the manager of " + text(order, "fld_order_by_emp") + " may approve or decline this order");
        }
        if (!text(order, "fld_manager_status").equals("0")) {
            return failure("Order " + text(order, "fld_order_no") + " is already " + (text(order, "fld_manager_status").equals("1") ? "approved" : "declined"));
        }
        order.addProperty("fld_manager_status", status);
        order.addProperty("fld_cancelled_reason", fields.getOrDefault("cancelledReason", ""));
        return answer(true, "Order " + text(order, "fld_order_no") + (status.equals("1") ? " approved" : " declined") + "..!", new JsonPrimitive("success"));
    }
}

package fleetserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Help: the branch's transport desk contacts (seeded "helpDesks"), and the assistant that
 * AstiAIActivity opens in a web view at the fixed chatbot host. The assistant's page is a chat
 * list; a question sent is answered from the company's FAQ (seeded "faqs"), by the FAQ whose
 * question shares the most words with it, and the exchange is kept in "assistantChats". The page
 * knows the employee from the "headers" value that the app puts on its address (Base64 JSON
 * with empId); it carries no token.
 */
final class HelpRoutes {

    private static final Set<String> COMMON_WORDS = Set.of("the", "and", "for", "can", "how", "what", "when", "where",
            "why", "who", "does", "did", "are", "was", "you", "your", "with", "from", "this", "that", "have", "has",
            "will", "there", "which", "about", "into", "get", "got", "any", "our", "out", "should", "would", "could");
    private final Store store;

    private HelpRoutes(Store store) {
        this.store = store;
    }

    static void add(FleetServer server, Routes routes) {
        HelpRoutes r = new HelpRoutes(server.store);
        routes.get("TransportHelpDesk/{employeeId}", r::transportDesk);
        routes.openGet("", r::page);
        routes.openGet("assistant/history", r::history);
        routes.openPost("assistant/ask", r::ask);
    }

    private JsonElement transportDesk(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject d : store.where("helpDesks", "BranchId", Store.text(call.employee, "BranchId"))) {
            JsonObject desk = new JsonObject();
            desk.addProperty("HelpDeskPerson", Store.text(d, "HelpDeskPerson"));
            desk.addProperty("HelpDeskNumber", Store.text(d, "HelpDeskNumber"));
            desk.addProperty("HelpDeskMail", Store.text(d, "HelpDeskMail"));
            list.add(desk);
        }
        return list.size() == 0 ? Call.fail("No transport desk is set up for your branch.") : Call.ok(list, "");
    }

    /** The chat page; its script lists the kept chat and sends questions to assistant/ask. */
    private JsonElement page(Call call) {
        call.replyType = "text/html; charset=utf-8";
        call.replyBytes = ("<!DOCTYPE html><html><head><meta charset='utf-8'>"
                + "<meta name='viewport' content='width=device-width,initial-scale=1'><title>Assistant</title>"
                + "<style>body{font-family:sans-serif;margin:0}#chat{padding:8px 8px 64px}"
                + ".q,.a{margin:6px 0;padding:8px;border-radius:8px;max-width:80%}.q{background:#dcf0ff;margin-left:auto}"
                + ".a{background:#eee}form{position:fixed;bottom:0;left:0;right:0;display:flex;background:#fff}"
                + "input{flex:1;padding:12px}</style></head><body><div role='toolbar'>Assistant</div>"
                + "<div id='chat'></div><form id='f'><input id='q' placeholder='Ask a question'><button>Send</button></form>"
                + "<script>var h=new URLSearchParams(location.search).get('headers')||'';"
                + "function show(c,t){var d=document.createElement('div');d.className=c;d.textContent=t;"
                + "document.getElementById('chat').appendChild(d);window.scrollTo(0,document.body.scrollHeight);}"
                + "fetch('assistant/history?headers='+encodeURIComponent(h)).then(r=>r.json()).then(j=>{"
                + "(j.res_Obj||[]).forEach(c=>{show('q',c.Question);show('a',c.Answer);});});"
                + "document.getElementById('f').onsubmit=function(e){e.preventDefault();var i=document.getElementById('q');"
                + "var t=i.value.trim();if(!t)return;i.value='';show('q',t);"
                + "fetch('assistant/ask',{method:'POST',headers:{'Content-Type':'application/json'},"
                + "body:JSON.stringify({headers:h,question:t})}).then(r=>r.json()).then(j=>show('a',"
                + "j.Success?j.res_Obj.Answer:j.Message));};</script></body></html>").getBytes(StandardCharsets.UTF_8);
        return Call.ok(null, "");
    }

    private JsonElement history(Call call) {
        JsonObject employee = employeeOf(call.param("headers"));
        if (employee == null) {
            call.status = 401;
            return Call.fail("Open the assistant from the app.");
        }
        return Call.ok(Call.array(store.where("assistantChats", "EmployeeId", Store.text(employee, "EmployeeId"))), "");
    }

    private JsonElement ask(Call call) {
        JsonObject employee = employeeOf(call.param("headers"));
        if (employee == null) {
            call.status = 401;
            return Call.fail("Open the assistant from the app.");
        }
        String question = call.param("question").trim();
        if (question.isEmpty()) {
            return Call.fail("Please type a question.");
        }
        JsonObject row = new JsonObject();
        row.addProperty("EmployeeId", Store.text(employee, "EmployeeId"));
        row.addProperty("Question", question);
        row.addProperty("Answer", answer(question, Store.text(employee, "CompanyId")));
        row.addProperty("AskedOn", Dates.ISO.format(Dates.now(store)));
        store.insert("assistantChats", "ChatId", row);
        return Call.ok(row.deepCopy(), "");
    }

    /** The answer of the FAQ whose question shares the most words with this one. */
    String answer(String question, String companyId) {
        Set<String> asked = words(question);
        JsonObject best = null;
        int bestScore = 0;
        for (JsonObject faq : store.where("faqs", "CompanyId", companyId)) {
            Set<String> shared = words(Store.text(faq, "Question"));
            shared.retainAll(asked);
            if (shared.size() > bestScore) {
                best = faq;
                bestScore = shared.size();
            }
        }
        return best != null ? Store.text(best, "Answer")
                : "I could not find an answer to that. Please raise it from Queries, and the transport desk will reply.";
    }

    /** The words of a text that tell it apart: lower case, three letters or more, plural s dropped. */
    private static Set<String> words(String text) {
        Set<String> words = new HashSet<>();
        for (String w : text.toLowerCase(Locale.ROOT).split("[^a-z0-9]+")) {
            if (w.length() >= 3 && !COMMON_WORDS.contains(w)) {
                words.add(w.length() > 3 && w.endsWith("s") ? w.substring(0, w.length() - 1) : w);
            }
        }
        return words;
    }

    /** The employee named by the page's headers value: Base64 of {productName, empId, userEmail}. */
    private JsonObject employeeOf(String headers) {
        try {
            JsonObject h = JsonParser.parseString(new String(Base64.getDecoder().decode(headers.trim()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject e = store.find("employees", "EmployeeId", Store.text(h, "empId"));
            return e != null && Store.text(e, "EmailId").equalsIgnoreCase(Store.text(h, "userEmail")) ? e : null;
        } catch (RuntimeException unreadable) {
            return null;
        }
    }
}

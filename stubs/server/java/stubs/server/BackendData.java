/*
 * Stand-in data of the backend that can't be had here: reads stubs/server/backend.xml (config,
 * subscribers, channels with their programme lists, the VOD tree and assets, TAP adverts) and
 * computes the programme guide for today and the next days from the clock.
 */
package stubs.server;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

final class BackendData {

    record Channel(long id, String name, String type, String logo, String adMode, List<Map<String, String>> programs) {
    }

    record Programme(long id, Channel channel, ZonedDateTime start, ZonedDateTime end, Map<String, String> info) {
    }

    record Category(Map<String, String> info, List<Category> children) {
    }

    /** The zone the guide's days begin in: the server's clock. */
    final ZoneId zone = ZoneId.systemDefault();
    final Map<String, String> config = new LinkedHashMap<>();
    final List<Map<String, String>> languages = new ArrayList<>();
    final Map<String, String> rating;
    final Map<String, String> access;
    final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    final List<Long> defaultChannels = new ArrayList<>();
    final Map<Long, Channel> channels = new LinkedHashMap<>();
    final List<Category> categories = new ArrayList<>();
    final Map<String, Map<String, String>> vods = new LinkedHashMap<>();
    final Map<String, Map<String, String>> ads = new LinkedHashMap<>();
    private final int epgDays;

    BackendData(Path file) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        Element root = factory.newDocumentBuilder().parse(file.toFile()).getDocumentElement();
        Element configElement = children(root, "config").get(0);
        access = attributes(configElement);
        epgDays = Integer.parseInt(access.get("epgDays"));
        rating = attributes(children(configElement, "rating").get(0));
        for (Element language : children(configElement, "language")) {
            languages.add(attributes(language));
        }
        for (Element value : children(configElement, "value")) {
            config.put(value.getAttribute("key"), value.getTextContent().trim());
        }
        for (Element user : children(root, "user")) {
            users.put(national(user.getAttribute("msisdn")), attributes(user));
        }
        defaultChannels.addAll(ids(children(root, "defaultMobileChannels").get(0).getTextContent()));
        for (Element channel : children(root, "channel")) {
            List<Map<String, String>> programs = new ArrayList<>();
            for (Element program : children(channel, "program")) {
                programs.add(attributes(program));
            }
            long id = Long.parseLong(channel.getAttribute("id"));
            channels.put(id, new Channel(id, channel.getAttribute("name"), channel.getAttribute("type"),
                    channel.getAttribute("logo"), channel.getAttribute("adMode"), programs));
        }
        for (Element category : children(root, "category")) {
            categories.add(category(category));
        }
        for (Element vod : children(root, "vod")) {
            vods.put(vod.getAttribute("Id"), attributes(vod));
        }
        for (Element ad : children(root, "ad")) {
            ads.put(ad.getAttribute("id"), attributes(ad));
        }
    }

    /** The subscriber with this MSISDN (compared by its last 10 digits), or null. */
    Map<String, String> user(String msisdn) {
        return msisdn == null ? null : users.get(national(msisdn));
    }

    private static String national(String msisdn) {
        String digits = msisdn.replaceAll("\\D", "");
        return digits.substring(Math.max(0, digits.length() - 10));
    }

    /** The ids in a comma-separated list. */
    static List<Long> ids(String text) {
        return split(text).stream().map(Long::valueOf).toList();
    }

    /**
     * The programmes of a channel on a day of the guide (empty outside it): the channel's list is
     * repeated from midnight, starting one further each day; the last one is cut at midnight. A
     * programme's id is channel * 10^7 + epoch day * 100 + its place in the day.
     */
    List<Programme> day(Channel channel, LocalDate date) {
        List<Programme> day = new ArrayList<>();
        LocalDate today = LocalDate.now(zone);
        if (date.isBefore(today) || !date.isBefore(today.plusDays(epgDays))) {
            return day;
        }
        ZonedDateTime start = date.atStartOfDay(zone);
        ZonedDateTime midnight = date.plusDays(1).atStartOfDay(zone);
        List<Map<String, String>> programs = channel.programs();
        for (int slot = 0; start.isBefore(midnight); slot++) {
            Map<String, String> info = programs.get((int) ((date.toEpochDay() + slot) % programs.size()));
            ZonedDateTime end = start.plusMinutes(Long.parseLong(info.get("minutes")));
            end = end.isAfter(midnight) ? midnight : end;
            day.add(new Programme(channel.id() * 10_000_000L + date.toEpochDay() * 100 + slot, channel, start, end, info));
            start = end;
        }
        return day;
    }

    /** Every programme of the guide's days, channel by channel. */
    List<Programme> guide(Channel channel) {
        List<Programme> all = new ArrayList<>();
        for (int i = 0; i < epgDays; i++) {
            all.addAll(day(channel, LocalDate.now(zone).plusDays(i)));
        }
        return all;
    }

    /** The programme with this id, or null. */
    Programme programme(long id) {
        Channel channel = channels.get(id / 10_000_000L);
        if (channel == null) {
            return null;
        }
        List<Programme> day = day(channel, LocalDate.ofEpochDay(id / 100 % 100_000));
        int slot = (int) (id % 100);
        return slot < day.size() ? day.get(slot) : null;
    }

    /** The VOD whose programme id is given (the poster paths name it), or null. */
    Map<String, String> vodByProgram(String prgId) {
        for (Map<String, String> vod : vods.values()) {
            if (vod.get("PrgId").equals(prgId)) {
                return vod;
            }
        }
        return null;
    }

    /** Whether the category or one below it has this id. */
    static boolean contains(Category category, String id) {
        if (category.info().get("id").equals(id)) {
            return true;
        }
        for (Category child : category.children()) {
            if (contains(child, id)) {
                return true;
            }
        }
        return false;
    }

    /** The category with this id anywhere in the tree, or null. */
    Category category(String id) {
        List<Category> open = new ArrayList<>(categories);
        while (!open.isEmpty()) {
            Category category = open.remove(0);
            if (category.info().get("id").equals(id)) {
                return category;
            }
            open.addAll(category.children());
        }
        return null;
    }

    private static Category category(Element element) {
        List<Category> children = new ArrayList<>();
        for (Element child : children(element, "category")) {
            children.add(category(child));
        }
        return new Category(attributes(element), children);
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && node.getNodeName().equals(name)) {
                list.add((Element) node);
            }
        }
        return list;
    }

    private static Map<String, String> attributes(Element element) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < element.getAttributes().getLength(); i++) {
            Node attribute = element.getAttributes().item(i);
            map.put(attribute.getNodeName(), attribute.getNodeValue());
        }
        return map;
    }

    static List<String> split(String text) {
        return text == null || text.isBlank() ? List.of() : Arrays.asList(text.split("\\s*,\\s*"));
    }
}

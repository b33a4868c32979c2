package portal;

import java.time.LocalDate;
import java.util.*;

/**
 * In-memory data of the stand-in dealer portal: the records, a few look-ups, and the seed data
 * every new store starts with. Not thread-safe; PortalServer guards every use with its own lock.
 */
final class PortalStore {

    static final String[] STOCK_LEVELS = {"充足", "紧张", "订货"};
    static final String[] MESSAGE_TYPES = {"XW", "ZC", "TZ", "CX", "DXCX"};
    private static final String[] TYPE_LABELS = {"新闻", "政策", "通知", "促销", "定向促销"};

    private static final String[] TOPICS = {
        "ThinkPad 新品上市", "暑期促销活动安排", "渠道政策调整说明", "库存清理计划", "国庆放假安排",
        "平板电脑降价通知", "台式机以旧换新", "售后服务升级", "拯救者新品到货", "价格保护说明",
        "年终返利方案", "物流配送调整", "样机申请流程"
    };

    /** name, productGroup, series, configuration, mediaPrice, cost */
    private static final String[][] PRODUCTS = {
        {"ThinkPad E14", "笔记本", "ThinkPad", "i5/16G/512G/14英寸", "5299", "4899"},
        {"ThinkPad X1 Carbon", "笔记本", "ThinkPad", "i7/32G/1T/14英寸", "12999", "11899"},
        {"小新 Pro 14", "笔记本", "小新", "R7/16G/1T/14英寸", "5999", "5499"},
        {"小新 Air 15", "笔记本", "小新", "i5/16G/512G/15.6英寸", "4699", "4299"},
        {"拯救者 Y7000P", "笔记本", "拯救者", "i7/16G/1T/RTX4060", "8299", "7699"},
        {"拯救者 R9000P", "笔记本", "拯救者", "R9/32G/1T/RTX4070", "10999", "9999"},
        {"天逸 510S", "台式机", "天逸", "i5/16G/512G", "3999", "3599"},
        {"天逸 510 Pro", "台式机", "天逸", "i7/16G/1T", "4999", "4599"},
        {"扬天 M4000", "台式机", "扬天", "i3/8G/256G", "2999", "2699"},
        {"扬天 T4900", "台式机", "扬天", "i7/32G/1T", "8999", "8299"},
        {"小新Pad 11", "平板", "小新Pad", "6G/128G", "1499", "1299"},
        {"小新Pad Pro 12.7", "平板", "小新Pad", "8G/256G", "2499", "2299"},
        {"YOGA Pad Pro", "平板", "YOGA Pad", "12G/256G", "3999", "3699"},
        {"ThinkPad T14", "笔记本", "ThinkPad", "i7/16G/1T/14英寸", "7299", "6799"}
    };

    static final class Distributor {
        String code, name, hotline;
    }

    static final class Dealer {
        String fxsCode, jxsCode, phone, jxsName, person, address, email;
        /** "0".."5", see lockStatus.json */
        String status;
        /** true once the dealer has a login account (registered or activated) */
        boolean activated;
        String rejectReason = "", cancelTime = "", showTip = "";
        /** the status (2 or 3) a cancelled request to unbind returns to */
        String statusBeforeUnbind;
    }

    static final class Account {
        String phone, password;
        /** the dealer the account currently acts as */
        String jxsCode;
    }

    static final class Price {
        String id, fxsCode, productCode, name, productGroup, series, configuration, mediaPrice, cost, stock;
        String spikePrice = "";
        boolean special;
        /** null for general prices */
        LocalDate endDate;
    }

    static final class Message {
        String id, fxsCode, type, title, content;
        LocalDate publishDate;
        /** each entry: {filePath, fileName} */
        List<String[]> files = new ArrayList<>();
    }

    final Map<String, Distributor> distributors = new LinkedHashMap<>();
    /** by jxsCode, which is unique over all distributors */
    final Map<String, Dealer> dealers = new LinkedHashMap<>();
    /** by phone */
    final Map<String, Account> accounts = new HashMap<>();
    final List<Price> prices = new ArrayList<>();
    final List<Message> messages = new ArrayList<>();
    /** jxsCode + "/" + message id */
    final Set<String> readMarks = new HashSet<>();
    private int nextDealer = 201;
    private int nextPrice = 101;
    private int nextMessage = 1001;

    /** A store holding the seed data. */
    PortalStore() {
        addDistributor("F001", "华北分销", "010-88886666");
        addDistributor("F002", "华南分销", "020-66668888");
        addDistributor("F003", "华东分销", "021-55556666");

        Dealer d = addDealer("F001", "J001", "13800000001", "北京诚信电脑", "张三",
                "北京市海淀区中关村大街1号", "zhangsan@example.com", "3");
        saveAccount(d, "123456");
        addDealer("F001", "J002", "13800000002", "北京顺达科技", "李四",
                "北京市朝阳区建国路8号", "lisi@example.com", "1");
        d = addDealer("F001", "J003", "13800000003", "天津华信数码", "王五",
                "天津市南开区鞍山西道5号", "wangwu@example.com", "2");
        saveAccount(d, "123456");
        d = addDealer("F001", "J004", "13800000004", "石家庄联创电子", "赵六",
                "石家庄市桥西区中山路9号", "zhaoliu@example.com", "5");
        d.rejectReason = "资料不全";
        saveAccount(d, "123456");
        addDealer("F002", "J101", "13800000001", "广州诚信电脑", "张三",
                "广州市天河区天河路100号", "zhangsan@example.com", "1");

        LocalDate today = LocalDate.now();
        for (int i = 0; i < PRODUCTS.length; i++) {
            addPrice("F001", i, false, 0, STOCK_LEVELS[i % 3], null);
        }
        for (int i = 0; i < 12; i++) {
            addPrice("F001", i, true, 0, STOCK_LEVELS[(i + 1) % 3],
                    today.plusDays((i * 5) % 12 + 1));
        }
        int[] south = {0, 2, 6, 10};
        for (int i = 0; i < south.length; i++) {
            addPrice("F002", south[i], false, 100, STOCK_LEVELS[(i + 2) % 3], null);
        }
        addPrice("F002", 1, true, 100, "紧张", today.plusDays(3));
        addPrice("F002", 4, true, 100, "充足", today.plusDays(8));

        for (int k = 0; k < MESSAGE_TYPES.length; k++) {
            for (int i = 0; i < 13; i++) {
                addMessage("F001", k, i);
            }
            for (int i = 0; i < 2; i++) {
                addMessage("F002", k, i);
            }
        }
        // the newest 通知 of 华北分销 carries an attachment whose name points outside the folder
        Message notice = findMessage("F001", "TZ", 0);
        notice.files.add(new String[] {"files/notice.pdf", "notice.pdf"});
        notice.files.add(new String[] {"files/outside.txt", "../outside.txt"});

        markRead("J001", findMessage("F001", "CX", 0));
        markRead("J001", findMessage("F001", "CX", 1));
        markRead("J001", findMessage("F001", "CX", 2));
        markRead("J001", findMessage("F001", "ZC", 0));
        markRead("J001", findMessage("F001", "XW", 0));
    }

    Distributor distributor(String code) {
        return distributors.get(code);
    }

    Dealer dealerByPhone(String fxsCode, String phone) {
        return dealers.values().stream().filter(d -> d.fxsCode.equals(fxsCode) && d.phone.equals(phone))
                .findFirst().orElse(null);
    }

    Dealer newDealer(String fxsCode, String phone, String jxsName, String person, String address,
            String email, String status) {
        String code = "J" + nextDealer++;
        return addDealer(fxsCode, code, phone, jxsName, person, address, email, status);
    }

    /** Activates the dealer and makes it the current dealer of the phone's account. */
    void saveAccount(Dealer d, String password) {
        Account a = accounts.get(d.phone);
        if (a == null) {
            a = new Account();
            a.phone = d.phone;
            accounts.put(a.phone, a);
        }
        a.password = password;
        a.jxsCode = d.jxsCode;
        d.activated = true;
    }

    void markRead(String jxsCode, Message m) {
        readMarks.add(jxsCode + "/" + m.id);
    }

    boolean isRead(String jxsCode, Message m) {
        return jxsCode != null && readMarks.contains(jxsCode + "/" + m.id);
    }

    private void addDistributor(String code, String name, String hotline) {
        Distributor f = new Distributor();
        f.code = code;
        f.name = name;
        f.hotline = hotline;
        distributors.put(code, f);
    }

    private Dealer addDealer(String fxsCode, String jxsCode, String phone, String jxsName,
            String person, String address, String email, String status) {
        Dealer d = new Dealer();
        d.fxsCode = fxsCode;
        d.jxsCode = jxsCode;
        d.phone = phone;
        d.jxsName = jxsName;
        d.person = person;
        d.address = address;
        d.email = email;
        d.status = status;
        dealers.put(jxsCode, d);
        return d;
    }

    private void addPrice(String fxsCode, int product, boolean special, int markup, String stock,
            LocalDate endDate) {
        String[] row = PRODUCTS[product];
        Price p = new Price();
        p.id = (special ? "S" : "G") + nextPrice++;
        p.fxsCode = fxsCode;
        p.special = special;
        p.productCode = "P" + (1001 + product);
        p.name = row[0];
        p.productGroup = row[1];
        p.series = row[2];
        p.configuration = row[3];
        p.mediaPrice = String.valueOf(Integer.parseInt(row[4]) + markup);
        int cost = Integer.parseInt(row[5]) + markup;
        p.cost = String.valueOf(cost);
        if (special) {
            p.spikePrice = String.valueOf(cost - (product % 4 + 1) * 100);
            p.endDate = endDate;
        }
        p.stock = stock;
        prices.add(p);
    }

    private void addMessage(String fxsCode, int kind, int index) {
        Distributor f = distributors.get(fxsCode);
        Message m = new Message();
        m.id = String.valueOf(nextMessage++);
        m.fxsCode = fxsCode;
        m.type = MESSAGE_TYPES[kind];
        String topic = TOPICS[(index + kind * 3) % TOPICS.length];
        m.title = TYPE_LABELS[kind] + "：" + topic;
        m.publishDate = LocalDate.of(2024, 6, 30).minusDays(index * 2 + kind);
        m.content = "<p>尊敬的经销商：</p><p>" + f.name + "发布" + TYPE_LABELS[kind] + "《" + topic
                + "》，请各经销商留意。</p><ul><li>适用范围：" + f.name + "全部合作经销商</li>"
                + "<li>咨询电话：" + f.hotline + "</li></ul>";
        if (index % 4 == 1) {
            m.files.add(new String[] {"files/price-list.xls", "price-list.xls"});
        }
        messages.add(m);
    }

    private Message findMessage(String fxsCode, String type, int index) {
        return messages.stream().filter(m -> m.fxsCode.equals(fxsCode) && m.type.equals(type))
                .skip(index).findFirst().get();
    }
}

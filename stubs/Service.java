// Stand-in for the game client's connection to the game server. Each request prints one line, its
// name and arguments; the requests the bot waits on also change the scene as the server's answer would.
public class Service {
    private static Service instance = new Service();

    public static Service getInstance() {
        return instance;
    }

    public void changeZone(int zone, int itemIndex) {
        System.out.println("changeZone " + zone + " " + itemIndex);
        // The zone changes here, before this returns, rather than on a later server answer.
        TileMap.zoneId = zone;
    }

    public void returnTown() {
        System.out.println("returnTown");
        TileMap.changeMap(TileMap.townMapId);
        Player.me().hp = Player.me().maxHp;
    }

    public void wakeUp() {
        System.out.println("wakeUp");
        Player.me().hp = Player.me().maxHp;
    }

    public void pickItem(int itemMapId) {
        System.out.println("pickItem " + itemMapId);
        for (int i = 0; i < GameScreen.itemMaps.size(); i++) {
            if (((ItemMap) GameScreen.itemMaps.elementAt(i)).itemMapId == itemMapId) {
                GameScreen.itemMaps.removeElementAt(i);
                return;
            }
        }
    }

    public void setPkType(int type) {
        System.out.println("setPkType " + type);
        Player.me().pkType = type;
    }

    public void useItem(int slot) {
        // This only prints: no item is used up and nothing in the scene changes.
        System.out.println("useItem " + slot);
    }

    public void cancelAction() {
        System.out.println("cancelAction");
    }

    public void chat(String text) {
        System.out.println("chat " + text);
    }

    public void revive(int charId) {
        System.out.println("revive " + charId);
    }

    public void selectSkill(int skillId) {
        System.out.println("selectSkill " + skillId);
    }

    public void useSelectedSkill() {
        System.out.println("useSelectedSkill");
    }

    public void sendAttack(MyVector mobs, MyVector chars, int type) {
        StringBuffer line = new StringBuffer("sendAttack");
        for (int i = 0; i < mobs.size(); i++) {
            line.append(" mob ").append(((Mob) mobs.elementAt(i)).mobId);
        }
        for (int i = 0; i < chars.size(); i++) {
            line.append(" char ").append(((Player) chars.elementAt(i)).name);
        }
        System.out.println(line.append(" type ").append(type));
    }

    public void selectMob(int mobId) {
        System.out.println("selectMob " + mobId);
    }
}

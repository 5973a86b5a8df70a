// Stand-in for the game client's party list entry; character is null while that char is not in the scene.
public class PartyMember {
    public int charId;
    public Player character;
}

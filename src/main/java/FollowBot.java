// Follows the party's leader and hunts beside it.
public class FollowBot extends BotAgent {
    protected void runTick() {
        if (hasOtherPartyLeader()) {
            Player leader = ((PartyMember) GameScreen.partyMembers.firstElement()).character;
            Player me = Player.me();
            // A follow happens only when the leader's char and a current skill both exist and the
            // gap on either axis exceeds the skill's reach; for example, a 300 px gap against
            // rangeX 60 follows.
            if (leader != null && currentSkill != null && (MathUtil.abs(me.x - leader.x) > currentSkill.rangeX
                    || MathUtil.abs(me.y - leader.y) > currentSkill.rangeY)) {
                followPlayer(leader);
                // A follow tick returns here, so it neither picks up nor attacks.
                return;
            }
        }
        pickUpDrops(-1);
        updateAutoAttack(-1, buildFlags(Player.preferEmptyZone, Player.avoidElite, Player.avoidBoss));
    }
}

/*
 * A Bukkit plugin that sends chat announcements and boss bar titles picked at random from config
 * lists, and handles a broadcast command. onEnable starts one task that runs every second and
 * counts down the shared fields broadtime and bosstime; each field is reloaded from config when it
 * reaches zero. The command sends a prefixed message to everyone, or only to holders of a
 * permission when the first argument is admin, or reloads the config. Each player who joins gets a
 * separate per-second task whose countdown starts from the current bosstime.
 */
package me.zaltevex.broadpl;

import java.util.List;
import java.util.Random;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Main extends JavaPlugin implements Listener{
	/**
	 * Seconds left before the next chat broadcast and the next boss bar rotation; onJoin reads
	 * bosstime as each new player's starting countdown.
	 */
	int broadtime, bosstime;
	
    public void onEnable(){
		Bukkit.getPluginManager().registerEvents(this, this);
	    this.saveDefaultConfig();
	    this.saveConfig();
	    broadcastTimer();
        Bukkit.getLogger().info("Broadcasts are now available");
    }
  
    @Override
    public void onDisable(){
    	Bukkit.getLogger().info("Broadcasts are no longer available");
    }
	
    @Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
        if(cmd.getName().equalsIgnoreCase("broadcast")){
            if(!sender.hasPermission("Broadcast.send")){
            	sender.sendMessage(ChatColor.translateAlternateColorCodes('&',(String)getConfig().get("No_Perm")));
            } else {
            	// Returning false makes Bukkit show the command's usage text.
            	if(args.length == 0){
            		return false;
            	}
            	if(args[0].equalsIgnoreCase("reload")){
            		//Reload config
            		reloadConfig();
            		sender.sendMessage(ChatColor.GRAY + "[" + ChatColor.GREEN + "Broadcast" + ChatColor.GRAY + "]" + ChatColor.AQUA + " Config file is now reloaded.");
            	} else {
            		if(args[0].equalsIgnoreCase("admin")){
            			
            			//Sets message to use admin prefix...
            			
            			StringBuilder adminmessage = new StringBuilder();
                    	// Starts at 1 to skip the word admin, so "/broadcast admin hi there" sends
                    	// Admin_Prefix + " hi there " with a trailing space.
                    	for (int i = 1; i < args.length; i++){ 
                    		adminmessage.append(args[i]);
                    		adminmessage.append(" ");
                    	}
                    	String adminmessages = adminmessage.toString();
                    	
                    	// Only players holding BroadcastPL.admin receive this, which is a
                    	// different permission from the Broadcast.send check on the sender.
                    	Bukkit.broadcast(ChatColor.translateAlternateColorCodes('&',getConfig().getString("Admin_Prefix")+ " " + adminmessages), "BroadcastPL.admin");
                    	return true;
            		}
                	
            		//Regular prefix			
            		StringBuilder cmdmessage = new StringBuilder();
                	for (int i = 0; i < args.length; i++){ 
                		cmdmessage.append(args[i]);
                		cmdmessage.append(" ");
                	}
                	String message = cmdmessage.toString();
                	Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&',getConfig().getString("Regular_Prefix")+ " " + message));
            	}
              } return true;
        }   
        return false;
    }
    
public void broadcastTimer(){ 
        
        // The bar starts with no title and no players, so nobody sees it until the first rotation
        // adds the online players.
        BossBar bb = Bukkit.createBossBar(null, BarColor.PINK, BarStyle.SOLID);
        Random random = new Random();
        
        broadtime = getConfig().getInt("BroadcastTimer");
        bosstime = getConfig().getInt("BossBarTimer");
        //task to broadcast out a message.
        Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() { 
          public void run() {
            // A message fires one run after the count reaches zero, so with BroadcastTimer 60 the
            // first broadcast comes at 60 seconds and later ones every 61 seconds.
            if (broadtime <= 0) {
              broadtime = getConfig().getInt("BroadcastTimer");
              List<String> messages = getConfig().getStringList("BroadcastMessages");
              // Guards nextInt, which throws for a size of zero.
              if (!messages.isEmpty()) {
                // BroadcastPrefix is joined with no space between it and the message, unlike the
                // command prefixes.
                Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("BroadcastPrefix") + messages.get(random.nextInt(messages.size()))));
              }
            } else {
            broadtime--;
          }
          
          // When BossBar is false, bosstime stops counting down entirely and keeps its last value.
          if(getConfig().getBoolean("BossBar")) {
            if (bosstime <= 0) {
              List<String> bbm = getConfig().getStringList("BossBarMessages");
              bosstime = getConfig().getInt("BossBarTimer");
              if(getConfig().getBoolean("BossBar") == true && !bbm.isEmpty()) {
                // Clears the bar and re-adds whoever is online now, so players who join later are
                // only added at the next rotation.
                bb.removeAll();
                bb.setTitle(ChatColor.translateAlternateColorCodes('&', bbm.get(random.nextInt(bbm.size()))));
                for(Player player : Bukkit.getOnlinePlayers()){
                  bb.addPlayer(player);
                }
              } 
              
            } else {
            bosstime--;
          }
        }
        }
          //the 20L is the period (in ticks - 20 ticks = 1 second), so the config timers count in seconds.
    },0L,20L); 
  }
     
     @EventHandler
     public void onJoin(final PlayerJoinEvent event) {
       final Player player = event.getPlayer();
       final Random random = new Random();
       // Each join gets its own bar, separate from the one in broadcastTimer, until the player leaves.
       final BossBar bb = Bukkit.createBossBar(null, BarColor.PURPLE, BarStyle.SOLID);
       
       new BukkitRunnable() {
         // its own countdown, from the shared one
         int jointime = bosstime;
         
         @Override
         public void run() {
           // This check comes first, so the bar of a player who has left is emptied and the task
           // stops for good.
           if (!player.isOnline()) {
             bb.removeAll();
             cancel();
           } else if (jointime <= 0) {
             List<String> bbm = getConfig().getStringList("BossBarMessages");
             // The countdown restarts even when BossBar is off, which differs from the shared
             // task.
             jointime = getConfig().getInt("BossBarTimer");
             if(getConfig().getBoolean("BossBar") == true && !bbm.isEmpty()) {
               bb.setTitle(ChatColor.translateAlternateColorCodes('&', bbm.get(random.nextInt(bbm.size()))));
               bb.addPlayer(player);
             } 
             
           } else {
           jointime--;
         }
       }
     }.runTaskTimer(this, 0, 20);
    }
}

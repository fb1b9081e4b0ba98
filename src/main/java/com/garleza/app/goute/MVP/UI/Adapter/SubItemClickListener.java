/*
 * Handles a click on a row of ChannerUserSubAdapter. It writes the clicked row's position into the
 * adapter's mPosition and refreshes it. It then posts two MyChannelId events: one on
 * "channer_user_sub" with the real sub-channel id, and one on "channel_main_channel" with the row
 * position, which ChannerUserTreeAdapter passes on to its nested adapters for highlighting.
 */
package com.garleza.app.goute.MVP.UI.Adapter;

import android.view.View;

import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.LiveDataBus.MyLiveDataBus;
import com.garleza.app.goute.entity.MyChannelId;
import com.garleza.app.goute.entity.UserChannelTreeMsg;

//修复快速点击问题
    class SubItemClickListener implements View.OnClickListener {
        final ChannerUserSubAdapter outer;

        final UserChannelTreeMsg.SubChannelsBean currMsg;
        final ChannerUserSubAdapter.Viewholder holder;

        SubItemClickListener(ChannerUserSubAdapter outer, UserChannelTreeMsg.SubChannelsBean currMsg, ChannerUserSubAdapter.Viewholder holder) {
            this.outer = outer;
            this.currMsg = currMsg;
            this.holder = holder;
        }

        @Override
        @SingClick
        public void onClick(View v) {
            MyChannelId ids = new MyChannelId();
            ids.setMainChannel(currMsg.getParentId());
            ids.setSubChannel(currMsg.getId());
            //设置监控需要的ID
            outer.mPosition = holder.getAdapterPosition();
            outer.notifyDataSetChanged();
            //触发监控页更改主播数据源
            MyLiveDataBus.get().with("channer_user_sub").setValue(ids);
            //触发文章页面更改主播数据源
            MyChannelId id = new MyChannelId();
            // The row position is posted instead of the id, because ChannerUserSubAdapter compares
            // getSubChannel against its row index.
            id.setSubChannel(outer.mPosition);
            id.setMainChannel(currMsg.getParentId());
            MyLiveDataBus.get().with("channel_main_channel").setValue(id);
        }
    }

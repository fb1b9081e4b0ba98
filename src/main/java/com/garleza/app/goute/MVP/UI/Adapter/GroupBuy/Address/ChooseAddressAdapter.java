package com.garleza.app.goute.MVP.UI.Adapter.GroupBuy.Address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.R;
import com.garleza.app.goute.DiyView.mRecylerView.SwipeItemLayout;
import com.garleza.app.goute.MVP.UI.Activity.GroupBuy.MyAdress.AdressDetailActivity;
import com.garleza.app.goute.entity.GroupBuy.Address.AddressMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：选择收货地址列表。点条目选中该地址，点编辑进入修改界面，左滑露出删除。
 */
public class ChooseAddressAdapter extends RecyclerView.Adapter<ChooseAddressAdapter.AddressHolder> {

    private Context context;
    private final List<AddressMsg> datas = new ArrayList<>();
    private OnAddressListener listener;

    public ChooseAddressAdapter(Context context, List<AddressMsg> datas) {
        this.context = context;
        if (datas != null) this.datas.addAll(datas);
    }

    public void setListener(OnAddressListener listener) {
        this.listener = listener;
    }

    /** 用新的地址列表替换全部数据 */
    public void onRefresDatas(List<AddressMsg> list) {
        datas.clear();
        if (list != null) datas.addAll(list);
        notifyDataSetChanged();
    }

    public void onDestory() {
        datas.clear();
        listener = null;
        context = null;
    }

    @NonNull
    @Override
    public AddressHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AddressHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_address_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AddressHolder holder, int position) {
        AddressMsg msg = datas.get(position);
        ((SwipeItemLayout) holder.itemView).closeImmediately();
        holder.name.setText(msg.getUsername());
        holder.phone.setText(msg.getMobile());
        holder.defaultTag.setVisibility(msg.isDefault() ? View.VISIBLE : View.GONE);
        holder.address.setText(join(msg.getProvince(), msg.getCity(), msg.getCounty(), msg.getDetail()));
    }

    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part != null) sb.append(part);
        }
        return sb.toString();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class AddressHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView name, phone, defaultTag, address, delete;
        ImageView edit;

        AddressHolder(View view) {
            super(view);
            name = view.findViewById(R.id.choose_address_item_name);
            phone = view.findViewById(R.id.choose_address_item_phone);
            defaultTag = view.findViewById(R.id.choose_address_item_default);
            address = view.findViewById(R.id.choose_address_item_address);
            edit = view.findViewById(R.id.choose_address_item_edit);
            delete = view.findViewById(R.id.choose_address_item_delete);
            view.findViewById(R.id.choose_address_item_content).setOnClickListener(this);
            edit.setOnClickListener(this);
            delete.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION || position >= datas.size()) return;
            AddressMsg msg = datas.get(position);
            int id = v.getId();
            if (id == R.id.choose_address_item_delete) {
                ((SwipeItemLayout) itemView).close();
                if (listener != null) listener.onAddressDelete(msg);
            } else if (id == R.id.choose_address_item_edit) {
                if (context != null) AdressDetailActivity.start(context, msg, AdressDetailActivity.UPDATA_ADDRESS_TYPE);
            } else if (listener != null) {
                listener.onAddressSure(msg);
            }
        }
    }

    /** 地址条目的操作回调 */
    public interface OnAddressListener {
        /** 左滑点了删除 */
        void onAddressDelete(AddressMsg addressMsg);

        /** 点了条目，选中该地址 */
        void onAddressSure(AddressMsg addressMsg);
    }
}
